#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D TrailSampler;
uniform float Strength;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

void main() {
    // Radial blur toward the centre of the view, as strong as the rush.
    vec2 dir = (texCoord - 0.5) * Strength * 0.012;
    vec3 scene = vec3(0.0);
    for (int i = 0; i < 8; i++) scene += texture(DiffuseSampler, texCoord - dir * float(i)).rgb;
    scene /= 8.0;
    // The afterimages, softened; the target is cleared to white with zero alpha.
    vec4 trail = vec4(0.0);
    for (int x = -2; x <= 2; x++)
        for (int y = -2; y <= 2; y++) trail += texture(TrailSampler, texCoord + vec2(x, y) * oneTexel * 1.5);
    trail /= 25.0;
    vec3 ghost = (trail.rgb - (1.0 - trail.a)) / max(trail.a, 0.001);
    fragColor = vec4(mix(scene, ghost, clamp(trail.a, 0.0, 1.0) * 0.85), 1.0);
}
