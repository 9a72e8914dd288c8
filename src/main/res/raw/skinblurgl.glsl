precision highp float;
varying highp vec2 vCamTextureCoord;
uniform sampler2D uCamTexture;
uniform float xStep;
uniform float yStep;
const float sigma = 0.1;
void main(){
    vec4 center = texture2D(uCamTexture, vCamTextureCoord);
    vec3 sum = center.rgb;
    float weight = 1.0;
    for (int i = -2; i <= 2; i++) {
        for (int j = -2; j <= 2; j++) {
            if (i == 0 && j == 0) continue;
            vec3 c = texture2D(uCamTexture, vCamTextureCoord + vec2(float(i) * xStep, float(j) * yStep)).rgb;
            vec3 d = c - center.rgb;
            float w = exp(-dot(d, d) / (2.0 * sigma * sigma));
            sum += c * w;
            weight += w;
        }
    }
    gl_FragColor = vec4(sum / weight, center.a);
}
