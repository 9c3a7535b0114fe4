attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform mat4 vertexMatrix;
varying vec2 textureCoordinate;
void main() {
    gl_Position = vertexMatrix * position;
    textureCoordinate = inputTextureCoordinate.xy;
}
