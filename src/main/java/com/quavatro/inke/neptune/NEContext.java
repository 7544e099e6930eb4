/*
 * Turns a camera's external OES texture into an ordinary 2D texture, then redraws that texture
 * into a second 2D texture using texture coordinates picked by camera orientation. Each pass draws
 * a full-screen quad into a framebuffer-backed texture of its own. The texture and framebuffer are
 * reallocated only when the requested size changes, and each pass builds its shader program on
 * first use. The vertex and texture-coordinate buffers are created lazily and shared by both
 * passes. Calls need a current GL context, and release frees every GL object and resets the sizes.
 */
package com.quavatro.inke.neptune;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class NEContext {
    /**
     * Size of textureInput. It starts at zero, so the first textureEXT2Texture2D call with a
     * non-zero size allocates the texture.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Size of textureOutputRotate, kept apart from width and height so the two passes can have
     * different sizes.
     */
    public int widthRotate = 0;
    public int heightRotate = 0;

    //输入的纹理
    public int[] textureInput = null;
    //旋转后输出的纹理
    public int[] textureOutputRotate = null;

    /**
     * Single-element arrays holding GL framebuffer names; each one wraps the matching texture
     * above as its colour attachment.
     */
    public int[] frameBufferInput = null;
    public int[] frameBufferOutput = null;

    public FloatBuffer positions = null;
    public FloatBuffer texCoords = null;
    public FloatBuffer texCoordsRotate = null;

    /**
     * program samples a 2D texture for the rotate pass, and programEX samples an external OES
     * texture for the conversion pass. Neither is created until first use.
     */
    public NEGLProgram program = new NEGLProgram();
    public NEGLProgram programEX = new NEGLProgram();

    public FloatBuffer getPositions() {
        if (positions == null) {
            // GL reads vertex data from native memory, so the buffer must be direct and in native
            // byte order; 8 floats take 32 bytes. The position(0) after put rewinds the buffer so
            // GL starts reading at the first vertex.
            positions = ByteBuffer.allocateDirect(NEGLProgram.POSITIONS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) positions.put(NEGLProgram.POSITIONS)).position(0);
        }

        return positions;
    }

    public FloatBuffer getTexCoords() {
        if (texCoords == null) {
            texCoords = ByteBuffer.allocateDirect(NEGLProgram.TEX_COORDS_ORIGIN.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) texCoords.put(NEGLProgram.TEX_COORDS_ORIGIN)).position(0);
        }

        return texCoords;
    }

    /**
     * Nulling the buffers and zeroing the sizes makes the next pass rebuild everything. Destroyed
     * programs report isCreate false, so they are recreated lazily too. This must run while the
     * same GL context is current.
     */
    public void release() {
        positions = null;
        texCoords = null;
        texCoordsRotate = null;

        programEX.destroy();
        program.destroy();
        NEFramebuffer.destroyTexture(textureInput);
        textureInput = null;
        width = 0;
        height = 0;
        widthRotate = 0;
        heightRotate = 0;

        NEFramebuffer.destroyTexture(textureOutputRotate);
        textureOutputRotate = null;

        NEFramebuffer.destroyFrameBuffer(frameBufferInput);
        frameBufferInput = null;
        NEFramebuffer.destroyFrameBuffer(frameBufferOutput);
        frameBufferOutput = null;
    }

    public int textureEXT2Texture2D(int textureEXTId, int width, int height) {
        // Reallocates only when the size changes. For example, 1280x720 followed by 1280x720
        // reuses the texture, while a switch to 720x1280 deletes and recreates both the texture
        // and the framebuffer.
        if ((this.width != width) || (this.height != height)) {
            this.width = width;
            this.height = height;

            NEFramebuffer.destroyTexture(textureInput);
            textureInput = NEFramebuffer.createTexture2D(this.width, this.height);

            NEFramebuffer.destroyFrameBuffer(frameBufferInput);
            frameBufferInput = NEFramebuffer.createFrameBuffer(textureInput[0]);
        }

        if (!programEX.isCreate()) {
            programEX.create(NEGLProgram.shaderVertex(), NEGLProgram.shaderFragmentEXT());
        }

        // The program must be bound before its attributes and sampler uniform are set.
        programEX.bind();
        programEX.enableVertexAttribArray(NEGLProgram.ATTRIB_POSITION, getPositions());
        programEX.enableVertexAttribArray(NEGLProgram.ATTRIB_TEX_COORD, getTexCoords());
        programEX.activeTextureEXT0(textureEXTId, NEGLProgram.UNIFORM_TEXTURE0);

        // Drawing into frameBufferInput writes into textureInput, and the viewport must match that
        // texture's size or the quad covers only part of it.
        NEFramebuffer.bindFrameBuffer(frameBufferInput[0]);
        NEGLProgram.setViewPort(this.width, this.height);
        programEX.draw();
        programEX.unBindTextureEXT();
        programEX.unBind();
        // Rebinding framebuffer 0 sends later rendering back to the default target.
        NEFramebuffer.bindFrameBuffer(0);

        NEGLProgram.glCheckError("textureInput2Texture2D");

        return textureInput[0];
    }

    public int textureRotateByCameraOrientation(int textureId, int width, int height, int cameraOrientation) {
        // Same size-change check as the conversion pass, but using this pass's own pair of fields.
        if ((widthRotate != width) || (heightRotate != height)) {
            widthRotate = width;
            heightRotate = height;

            NEFramebuffer.destroyTexture(textureOutputRotate);
            textureOutputRotate = NEFramebuffer.createTexture2D(widthRotate, heightRotate);

            NEFramebuffer.destroyFrameBuffer(frameBufferOutput);
            frameBufferOutput = NEFramebuffer.createFrameBuffer(textureOutputRotate[0]);
        }

        if (!program.isCreate()) {
            program.create(NEGLProgram.shaderVertex(), NEGLProgram.shaderFragment());
        }

        program.bind();
        // Allocated once with room for 8 floats. The rewrite rewinds before put because put
        // advances the position to 8, and a second put without the rewind would overflow.
        if (texCoordsRotate == null) {
            texCoordsRotate = ByteBuffer.allocateDirect(NEGLProgram.TEX_COORDS_ORIGIN.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) texCoordsRotate).position(0);
        ((Buffer) texCoordsRotate.put(90 == cameraOrientation ? NEGLProgram.TEX_COORDS_BACK : NEGLProgram.TEX_COORDS_FRONT)).position(0);
        program.enableVertexAttribArray(NEGLProgram.ATTRIB_POSITION, getPositions());
        // texCoordsRotate now holds TEX_COORDS_BACK when cameraOrientation is 90, and
        // TEX_COORDS_FRONT for any other value, such as 0 or 270.
        program.enableVertexAttribArray(NEGLProgram.ATTRIB_TEX_COORD, texCoordsRotate);
        program.activeTexture2D0(textureId, NEGLProgram.UNIFORM_TEXTURE0);

        NEFramebuffer.bindFrameBuffer(frameBufferOutput[0]);
        NEGLProgram.setViewPort(widthRotate, heightRotate);
        program.draw();
        NEGLProgram.glCheckError("textureRotateByCameraOrientation");

        program.unBindTexture2D();
        NEFramebuffer.bindFrameBuffer(0);
        program.unBind();

        // Returns the name of textureOutputRotate, which is sized exactly as the width and height
        // passed in.
        return textureOutputRotate[0];
    }
}
