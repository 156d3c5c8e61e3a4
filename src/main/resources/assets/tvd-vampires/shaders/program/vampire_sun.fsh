#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 OutSize;
uniform float Strength;
uniform float Burn;
uniform vec2 SunPos;
uniform float SunVisible;
uniform float Time;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 c = texture(DiffuseSampler, texCoord).rgb;
    // Overexposure: everything washes towards white.
    c = mix(c, vec3(1.0), Strength * 0.55 * dot(c, vec3(0.333)) + Strength * 0.15);
    // A hot disc around the sun, round on any aspect ratio.
    vec2 d = (texCoord - SunPos) * vec2(OutSize.x / OutSize.y, 1.0);
    c += vec3(1.0, 0.9, 0.7) * SunVisible * Strength * exp(-dot(d, d) * 40.0);
    // Burning: an orange, flickering edge.
    float edge = smoothstep(0.35, 0.8, length(texCoord - 0.5) * 1.3);
    float flicker = 0.8 + 0.2 * sin(Time * 9.0 + texCoord.y * 20.0);
    c = mix(c, vec3(1.0, 0.45, 0.1), Burn * edge * flicker * 0.7);
    fragColor = vec4(min(c, vec3(1.0)), 1.0);
}
