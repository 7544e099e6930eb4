/*
 * Wraps one GL shader program that draws a textured full-screen quad. create compiles and links
 * the two shader sources and keeps the handle. Each pass then calls bind, the attribute and
 * texture setters, draw and unBind, in that order. The static fields hold the quad corners and
 * three sets of texture coordinates. The static builders produce a pass-through vertex shader and
 * a fragment shader for either a 2D or an external OES sampler.
 */
package com.quavatro.inke.neptune;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public class NEGLProgram {

    public static final String ATTRIB_POSITION = "a_position";
    public static final String ATTRIB_TEX_COORD = "a_texCoord";
    public static final String UNIFORM_TEXTURE0 = "u_texture0";

    // 渲染的背景板坐标(背景板坐标是shader中很关键的一个数据，其实是一串二元数组，代表二维坐标XY轴的值)
    public static final float[] POSITIONS = {
            1.0f, -1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            -1.0f, 1.0f,

    };

    //
    //   纹理坐标一味着全部是原始图片的 0 到 1 内
    // [  (0,1)         (1,1)   ]
    // [   (a,b)        (c,d)    ]
    // [  (0,0)         (1,0)   ]

    public static final float[] TEX_COORDS_ORIGIN = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,

    };

    /**
     * Pairs line up with POSITIONS by index: corner (1,-1) gets (1,0), and corner (1,1) gets
     * (0,0). Screen x then follows t reversed and screen y follows s reversed, which swaps the
     * axes of TEX_COORDS_ORIGIN.
     */
    public static final float[] TEX_COORDS_FRONT = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,

    };

    /**
     * Same axis swap as TEX_COORDS_FRONT, but s runs the other way: corner (1,-1) gets (0,0), and
     * corner (1,1) gets (1,0).
     */
    public static final float[] TEX_COORDS_BACK = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,

    };

    /**
     * Zero means there is no program. destroy and a failed link set it to zero, and isCreate tests
     * for it.
     */
    public int programHandle = 0;

    public void bind() {
        GLES20.glUseProgram(programHandle);
    }

    public void create(String vertex, String fragment) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        // Either shader handle is 0 when its source is empty or fails to compile.
        create(vertexShader, fragmentShader);
    }

    public void destroy() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }

    public void unBind() {
        GLES20.glUseProgram(0);
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programHandle, name);
    }

    /**
     * The location is looked up by name on every call. Each vertex reads 2 tightly packed floats
     * (stride 0), starting at the buffer's current position.
     */
    public void enableVertexAttribArray(String attributeName, FloatBuffer buffer) {
        int attributeLocation = GLES20.glGetAttribLocation(programHandle, attributeName);
        // 这些数字是按照矩形方式渲染，glDrawArrays可以理解为底层会有一个循环，每次取两个参数做一次顶点的渲染
        GLES20.glVertexAttribPointer(attributeLocation, 2, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
    }

    /**
     * Four vertices drawn as a triangle strip form two triangles, which cover the whole viewport.
     */
    public void draw() {
        // Draw the texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public boolean isCreate() {
        return 0 != programHandle;
    }

    public void activeTextureEXT0(int textureEXTId, String name) {
        activeTexture(GLES20.GL_TEXTURE0, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureEXTId, name);
    }

    public void activeTexture2D0(int texture2DID, String name) {
        activeTexture(GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE_2D, texture2DID, name);
    }

    public void unBindTexture2D() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void unBindTextureEXT() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * The source is joined without newlines, which GLSL accepts because its statements end in
     * semicolons. simpleType supplies the sampler type.
     */
    public static final String shaderFragment(String simpleType) {
        return ""
                + "precision highp float;"
                + "varying vec2 v_texCoord;"
                + "uniform " + simpleType + " u_texture0;"
                + "void main() {"
                + "gl_FragColor = texture2D(u_texture0, v_texCoord);"
                + "}";
    }

    public static final String shaderVertex() {
        return ""
                + "attribute vec2 a_position;"
                + "attribute vec2 a_texCoord;"
                + "varying vec2 v_texCoord;"
                + "void main() {"
                + "v_texCoord = a_texCoord;"
                + "gl_Position = vec4(a_position, 0.0, 1.0);"
                + "}";
    }

    public static final String shaderFragment() {
        return shaderFragment("sampler2D");
    }

    /**
     * The extension directive must stand on its own line before the rest of the code, hence the
     * newline.
     */
    public static final String shaderFragmentEXT() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + shaderFragment("samplerExternalOES");
    }

    /**
     * GL queues errors, so the loop drains every pending one and logs each under tag until
     * GL_NO_ERROR comes back.
     */
    public static void glCheckError(String tag) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String errorName;
            switch (error) {
                case GLES20.GL_INVALID_ENUM:
                    errorName = "INVALID_ENUM";
                    break;
                case GLES20.GL_INVALID_VALUE:
                    errorName = "INVALID_VALUE";
                    break;
                case GLES20.GL_INVALID_OPERATION:
                    errorName = "INVALID_OPERATION";
                    break;
                case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                    errorName = "INVALID_FRAMEBUFFER_OPERATION";
                    break;
                case GLES20.GL_OUT_OF_MEMORY:
                    errorName = "OUT_OF_MEMORY";
                    break;
                default:
                    errorName = "0x" + Integer.toHexString(error);
            }
            String errorLog = tag + " Error " + errorName;
            Log.e("NEGLProgram", errorLog);
        }
    }

    /**
     * Only unit 0 is used: the sampler uniform gets 0, matching the GL_TEXTURE0 that both public
     * wrappers pass. The program must already be bound for glUniform1i to reach it.
     */
    private void activeTexture(int textureIndex, int textureType, int textureId, String name) {
        GLES20.glActiveTexture(textureIndex);
        // 绑定shader里的纹理
        GLES20.glBindTexture(textureType, textureId);
        // 使用在 shader 里指定的纹理
        GLES20.glUniform1i(getUniformLocation(name), 0);
    }

    private int loadShader(int shaderType, String source) {
        // A null or empty source returns 0 without calling GL.
        if (null == source || source.isEmpty()) return 0;

        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            String errorLog = "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    private void create(int vertexShader, int fragmentShader) {
        // OpenGL program空壳
        programHandle = GLES20.glCreateProgram();
        // 将顶点着色器/片段着色器加入到程序 Program 中
        GLES20.glAttachShader(programHandle, vertexShader);
        GLES20.glAttachShader(programHandle, fragmentShader);
       // 链接到OpenGL 程序环境中
        GLES20.glLinkProgram(programHandle);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the program is deleted and the handle reset to 0, so isCreate stays
        // false and the next create call tries again.
        if (linkStatus[0] == 0) {
            String infoLinkShader = "Error link shader: " + GLES20.glGetProgramInfoLog(programHandle);
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }

        // Attached shaders are only flagged for deletion here, and GL frees them along with the
        // program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    public static void setViewPort(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }
}
