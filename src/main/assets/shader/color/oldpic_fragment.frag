#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 textureCoordinate;
uniform samplerExternalOES vTexture;
uniform mat4 vMatrix;
// 老照片：棕褐色调，四角压暗
void main(){
    vec4 color = texture2D(vTexture, (vMatrix * vec4(textureCoordinate, 0.0, 1.0)).xy);
    vec3 sepia = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)),
                      dot(color.rgb, vec3(0.349, 0.686, 0.168)),
                      dot(color.rgb, vec3(0.272, 0.534, 0.131)));
    float vignette = 1.0 - smoothstep(0.35, 0.75, distance(textureCoordinate, vec2(0.5)));
    gl_FragColor = vec4(clamp(sepia, 0.0, 1.0) * (0.55 + 0.45 * vignette), color.a);
}
