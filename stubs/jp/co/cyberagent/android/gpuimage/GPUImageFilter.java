/*
 * Stand-in for the shader filter base of a GPU image renderer that does not run on the JVM:
 * keeps the shaders; the GL hooks do nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    protected void onInit() {
    }

    protected void onInitialized() {
    }

    protected void setFloat(int location, float floatValue) {
    }

    protected int getProgram() {
        return 0;
    }
}
