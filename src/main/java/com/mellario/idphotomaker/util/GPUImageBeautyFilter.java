package com.mellario.idphotomaker.util;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Skin smoothing and whitening: each pixel is averaged with the neighbours of a similar colour
 * (edges stay sharp), then lightened.
 */
public class GPUImageBeautyFilter extends GPUImageFilter {
    public static final String BEAUTY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float smoothLevel;\n" +
            "uniform float whiteLevel;\n" +
            "const vec2 stepOffset = vec2(0.002, 0.002);\n" +
            "void main() {\n" +
            "    vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = centre.rgb;\n" +
            "    float weight = 1.0;\n" +
            "    for (int i = -2; i <= 2; i++) {\n" +
            "        for (int j = -2; j <= 2; j++) {\n" +
            "            vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * stepOffset).rgb;\n" +
            "            float w = 1.0 - min(distance(c, centre.rgb) * 4.0, 1.0);\n" +
            "            sum += c * w;\n" +
            "            weight += w;\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 color = mix(centre.rgb, sum / weight, smoothLevel);\n" +
            "    color = mix(color, vec3(1.0) - (vec3(1.0) - color) * (vec3(1.0) - color), whiteLevel);\n" +
            "    gl_FragColor = vec4(color, centre.a);\n" +
            "}";

    private int mSmoothLevelLocation;
    private int mWhiteLevelLocation;

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mSmoothLevelLocation = GLES20.glGetUniformLocation(getProgram(), "smoothLevel");
        mWhiteLevelLocation = GLES20.glGetUniformLocation(getProgram(), "whiteLevel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mSmoothLevelLocation, 0.8f);
        setFloat(mWhiteLevelLocation, 0.3f);
    }
}
