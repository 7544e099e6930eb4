/*
 * Wraps a native byte pipe opened with a capacity of 16384: write() pushes caller bytes in, and
 * readData() pulls out fixed chunks of PIPE_SIZE (4096) bytes into voiceBuffer at bufferOff.
 * Callers must keep voiceBuffer at least bufferOff + 4096 bytes long; setBuffer swaps the target
 * buffer without touching the pipe, and release() closes the native handle.
 */
package com.quavatro.meelivevideo;

public class Pipe {
    public static int PIPE_SIZE = 4096;
    public int bufferOff = 0;
    public long native_pipe = 0;
    public byte[] voiceBuffer = null;

    public static native int mixPcmData(byte[] pcmBackGround, int bufferOff, int pcmLength, byte[] pcmMicphone);

    public static native int nativePipeAvailable(long j);

    public static native void nativePipeClose(long j);

    public static native long nativePipeOpen(int i);

    public static native int nativePipeRead(long j, byte[] bArr, int i, int i2);

    public static native int nativePipeWrite(long j, byte[] bArr, int i, int i2);

    public Pipe(byte[] buffer, int off) {
        this.voiceBuffer = buffer;
        this.bufferOff = off;
        this.native_pipe = nativePipeOpen(16384);
    }

    public void setBuffer(byte[] buffer, int off) {
        this.voiceBuffer = buffer;
        this.bufferOff = off;
    }

    /**
     * Reports len as written whatever nativePipeWrite returns.
     */
    public int write(byte[] buffer, int off, int len) {
        nativePipeWrite(this.native_pipe, buffer, off, len);
        return len;
    }

    /**
     * All-or-nothing: with 3000 bytes buffered it returns 0 and consumes nothing; with 5000 it
     * reads 4096, leaving 904. Returns -1 if a native call throws.
     */
    public int readData() {
        try {
            if (nativePipeAvailable(this.native_pipe) < PIPE_SIZE) {
                return 0;
            }
            nativePipeRead(this.native_pipe, this.voiceBuffer, this.bufferOff, PIPE_SIZE);
            return PIPE_SIZE;
        } catch (Exception e) {
            System.out.println("==================pipe readData err=====");
            e.printStackTrace();
            return -1;
        }
    }

    public void release() {
        nativePipeClose(this.native_pipe);
    }
}
