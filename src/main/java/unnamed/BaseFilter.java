/*
 * Draws an external OES texture into an offscreen RGBA texture through a framebuffer, optionally
 * reading the pixels back into a buffer. The constructor fills direct float buffers with a
 * full-screen quad and default texture coordinates. initialize compiles the shader program and
 * looks up its locations, and initFramebuffer creates the target texture and framebuffer at a
 * given size. renderFrame needs both and returns -2 when either is missing. The methods issue
 * GLES20 calls and so must run on the thread that holds the GL context; destroy and
 * destroyFramebuffer free the program and the framebuffer separately.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class BaseFilter {
    static int instanceCount = 0;
    protected boolean initialized;
    /**
     * Size the current framebuffer was built for; -1 means none exists, so the next
     * initFramebuffer always builds one.
     */
    private int cachedHeight = -1;
    private int cachedWidth = -1;
    /**
     * One-element arrays for the framebuffer and its color texture; null until initFramebuffer and
     * again after destroyFramebuffer.
     */
    protected int[] framebufferIds = null;
    protected int inputHeight;
    protected int inputWidth;
    /**
     * Stays at identity and is passed as textureTransform, so texture coordinates reach the
     * sampler unchanged.
     */
    private float[] mvpMatrix = new float[16];
    protected int outputHeight;
    protected int outputWidth;
    protected int positionAttrib;
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    protected int program;
    /**
     * Passes the position through and multiplies each texture coordinate by textureTransform,
     * keeping only xy.
     */
    private final String vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nuniform mat4 textureTransform;\nvarying vec2 textureCoordinate;\n\nvoid main()\n{\n\ttextureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n\tgl_Position = position;\n}";
    /**
     * Samples with samplerExternalOES, so the input must be a GL_TEXTURE_EXTERNAL_OES texture,
     * which needs the OES_EGL_image_external extension.
     */
    private final String fragmentShader = "#extension GL_OES_EGL_image_external : require\n//varying highp vec2 textureCoordinate;\n\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n\nvoid main()\n{\n\tgl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    protected int textureUniform;
    protected int[] textureIds = null;
    /**
     * Same corner order as vertexCoords, so (0,0) maps to the bottom-left corner (-1,-1) and (1,1)
     * to the top-right (1,1).
     */
    private final float[] textureCoords = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};
    protected int texCoordAttrib;
    protected FloatBuffer texCoordBuffer;
    private int transformUniform;
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private final float[] vertexCoords = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    protected FloatBuffer vertexBuffer;

    public BaseFilter() {
        // Four bytes per float. glVertexAttribPointer reads client memory from direct buffers in
        // native byte order, and position(0) rewinds after put.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(this.vertexCoords).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(this.textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoordBuffer.put(this.textureCoords).position(0);
        Matrix.setIdentityM(this.mvpMatrix, 0);
    }

    public void initialize() {
        onInit();
        this.initialized = true;
    }

    /**
     * renderFrame reads program and these four locations, so an override with other shaders must
     * set all of them.
     */
    protected void onInit() {
        this.program = ShaderUtil.createProgram(this.vertexShader, this.fragmentShader);
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
        this.textureUniform = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        this.initialized = true;
        this.transformUniform = GLES20.glGetUniformLocation(this.program, "textureTransform");
    }

    /**
     * Only stored; renderFrame takes its viewport and readback size from the output size instead.
     */
    public void setInputSize(int width, int height) {
        this.inputWidth = width;
        this.inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * Deletes only the program; the framebuffer and its texture stay until destroyFramebuffer.
     */
    public final void destroy() {
        this.initialized = false;
        GLES20.glDeleteProgram(this.program);
    }

    // Draws the external texture into the framebuffer; returns the framebuffer texture or -2
    public int renderFrame(int textureId, FloatBuffer vertex, FloatBuffer textureCoord, ByteBuffer rgb) {
        // Without initFramebuffer there is no target, so nothing is bound.
        if (this.framebufferIds == null) {
            return -2;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        // The viewport comes from setOutputSize and does not depend on the size initFramebuffer
        // used.
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glUseProgram(this.program);
        if (this.initialized) {
            // A null argument selects the built-in quad or coordinates; a passed buffer is rewound
            // to position 0, which changes its position for the caller.
            if (vertex == null) {
                this.vertexBuffer.position(0);
                // Two floats per vertex, tightly packed (stride 0).
                GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                GLES20.glEnableVertexAttribArray(this.positionAttrib);
            } else {
                vertex.position(0);
                GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertex);
                GLES20.glEnableVertexAttribArray(this.positionAttrib);
            }
            if (textureCoord == null) {
                this.texCoordBuffer.position(0);
                GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
            } else {
                textureCoord.position(0);
                GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureCoord);
                GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
            }

            GLES20.glUniformMatrix4fv(this.transformUniform, 1, false, this.mvpMatrix, 0);
            // With -1 no input is bound, so unit 0 keeps whatever external texture was bound
            // before.
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
                GLES20.glUniform1i(this.textureUniform, 0);
            }
            // Four vertices as a triangle strip form two triangles that cover the whole viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // rgb needs outputWidth × outputHeight × 4 bytes, e.g. 720 × 1280 needs 3,686,400.
            // glReadPixels reads the framebuffer still bound, so it captures this filter's output.
            if ((rgb != null)) {
                System.currentTimeMillis();
                GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgb);
            }
            // Disabling the arrays and unbinding both texture targets and the framebuffer restores
            // default state for the next draw.
            GLES20.glDisableVertexAttribArray(this.positionAttrib);
            GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return this.textureIds[0];
        }
        return -2;
    }

    /**
     * Rebuilds only when the size changes: 1280×720 twice reuses the framebuffer, while a later
     * 720×1280 deletes it and builds a new one.
     */
    public void initFramebuffer(int width, int height) {
        if (this.framebufferIds != null && (this.cachedWidth != width || this.cachedHeight != height)) {
            destroyFramebuffer();
        }
        if (this.framebufferIds == null) {
            this.cachedWidth = width;
            this.cachedHeight = height;
            this.framebufferIds = new int[1];
            this.textureIds = new int[1];
            GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
            GLES20.glGenTextures(1, this.textureIds, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            // Allocates texture storage without data; the framebuffer then renders into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // 9729 is GL_LINEAR and 33071 is GL_CLAMP_TO_EDGE, giving linear filtering and clamped
            // edges.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, 9729.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, 9729.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 33071.0f);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 33071.0f);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
            // Unbinds both so later GL calls do not change this target.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Each array is set to null after deletion, so a repeated call deletes nothing twice;
     * resetting the cached size to -1 makes the next initFramebuffer build fresh.
     */
    public void destroyFramebuffer() {
        if (this.textureIds != null) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds = null;
        }
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            this.framebufferIds = null;
        }
        this.cachedWidth = -1;
        this.cachedHeight = -1;
    }
}
