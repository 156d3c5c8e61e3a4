#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D GlowSampler;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

void main() {
    // A wide soft copy of the eye passes, added over the scene.
    vec3 glow = vec3(0.0);
    float total = 0.0;
    for (int x = -4; x <= 4; x++)
        for (int y = -4; y <= 4; y++) {
            vec4 g = texture(GlowSampler, texCoord + vec2(x, y) * oneTexel * 2.0);
            float w = exp(-float(x * x + y * y) / 8.0);
            glow += g.rgb * g.a * w;
            total += w;
        }
    fragColor = vec4(texture(DiffuseSampler, texCoord).rgb + glow / total * 2.5, 1.0);
}
