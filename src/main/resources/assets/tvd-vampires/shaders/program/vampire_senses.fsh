#version 150

uniform sampler2D DiffuseSampler;
uniform float Desaturate;
uniform float Thirst;
uniform float Violet;
uniform float Dark;
uniform float Splatter;
uniform vec3 SplatterColour;
uniform float Time;

in vec2 texCoord;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec3 c = texture(DiffuseSampler, texCoord).rgb;
    float edge = smoothstep(0.3, 0.8, length(texCoord - 0.5) * 1.3);
    c = mix(c, vec3(dot(c, vec3(0.299, 0.587, 0.114))), Desaturate * 0.85);
    float pulse = 0.7 + 0.3 * sin(Time * 0.35);
    c = mix(c, vec3(0.42, 0.0, 0.03), edge * Thirst * pulse);
    c = mix(c, vec3(0.03, 0.0, 0.05), edge * Violet * 0.85);
    c *= 1.0 - Dark * (0.35 + 0.65 * edge);
    // Blots of blood in a coarse grid, thinning as the splatter runs down.
    vec2 cell = floor(texCoord * vec2(24.0, 14.0));
    float blot = step(1.0 - 0.45 * Splatter, hash(cell)) * smoothstep(0.2, 0.6, hash(cell + 7.0));
    c = mix(c, SplatterColour * 0.75, blot * Splatter);
    fragColor = vec4(c, 1.0);
}
