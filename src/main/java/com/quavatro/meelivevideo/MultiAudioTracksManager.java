/*
 * Mixes several PCM producers into one AudioTrack. Each addOneTrack call returns a Pipe bound to
 * its own PIPE_SIZE slice of the shared voiceBuffer, and the first call starts a TrackMonitor
 * thread that plays with that call's format. On every tick the thread reads one block per pipe
 * into its slice, records which pipes delivered a full block, mixes them with Pipe.mixPcmData, and
 * writes the first PIPE_SIZE bytes of voiceBuffer to the AudioTrack and to
 * AudioTrack.AudioPlayDataCallback. All shared state is guarded by notifyObj, which the thread
 * holds except while waiting, and the thread stops when no pipes are left.
 */
package com.quavatro.meelivevideo;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 说明：多声道的音轨管理器，用于，不同音轨独立调节音量播放及混合录制。
 ******************************************************************************/
public class MultiAudioTracksManager {
    public static int PLAYER_MAX_NUM=10;//pipe管道的数量
    public byte []voiceBuffer;
    public byte []voiceBufferFlag;
    public List<Pipe> pipeList;
    public Thread monitorThread=null;
    public Object notifyObj=new Object();

    public MultiAudioTracksManager() {
        voiceBuffer=new byte[Pipe.PIPE_SIZE*PLAYER_MAX_NUM];
        voiceBufferFlag=new byte[PLAYER_MAX_NUM];
        pipeList=new ArrayList();
    }

    /*******************************************************************************
     * 添加一个音轨，首次调用时启动混音播放线程。
     * 返回用于写入数据的Pipe，音轨数量达到PLAYER_MAX_NUM时返回null。
     ******************************************************************************/
    public Pipe addOneTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        // Format arguments matter only on the call that starts the thread. The new pipe's offset
        // is its list index times PIPE_SIZE, so the third track gets 2 * PIPE_SIZE. Once 10 pipes
        // exist, null is returned.
        synchronized(notifyObj) {
            if (monitorThread == null) {
                System.out.println("==================monitorThread start=====");
                monitorThread = new Thread(new MyRunnable(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode));
                monitorThread.setName("TrackMonitor");
                monitorThread.start();
            }
            if (pipeList.size() >= PLAYER_MAX_NUM) {
                Log.e("ljc", "numbers of pipeList equal PLAYER_MAX_NUM");
                return null;
            }
            Pipe pipeTmp = new Pipe(voiceBuffer, pipeList.size() * Pipe.PIPE_SIZE);
            pipeList.add(pipeTmp);
            return pipeTmp;
        }
    }
    /*****************************
     * 函数说明：重新安排内存，删除一个buffer，同时将其他的buffer数据移动接到该buffer后面
     *****************************/
    public void removeTrack(Pipe pipeTmp) {
        // Keeps the slices contiguous: the bytes of all pipes after the removed one move down by
        // one slice, and each remaining pipe is rebound to index * PIPE_SIZE. For three pipes,
        // removing index 0 copies 2 * PIPE_SIZE bytes from offset PIPE_SIZE to 0. Unknown pipes
        // are ignored, and removing the last pipe ends the thread at its next tick.
        synchronized(notifyObj) {
            int indexOfPipe = pipeList.indexOf(pipeTmp);
            if(indexOfPipe>=0) {
                System.arraycopy(voiceBuffer, (indexOfPipe + 1) * Pipe.PIPE_SIZE, voiceBuffer, Pipe.PIPE_SIZE * indexOfPipe, Pipe.PIPE_SIZE * (pipeList.size() - indexOfPipe - 1));
                pipeList.remove(pipeTmp);
                for (int i = 0; i < pipeList.size(); i++) {
                    pipeList.get(i).setBuffer(voiceBuffer, Pipe.PIPE_SIZE * i);
                }
            }
        }
    }

    public class MyRunnable implements Runnable {
        public int streamType;
        public int sampleRateInHz;
        public int channelConfig;
        public int audioFormat;
        public int bufferSizeInBytes;
        public int mode;

        public MyRunnable(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
            this.streamType = streamType;
            this.sampleRateInHz = sampleRateInHz;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
            this.bufferSizeInBytes = bufferSizeInBytes;
            this.mode = mode;
        }

        public void run() {
            // Because addOneTrack holds notifyObj while starting this thread and adding the first
            // pipe, this block is entered only after that pipe is listed, so the first tick never
            // sees an empty list.
            synchronized(notifyObj) {
                android.media.AudioTrack audioTack = new android.media.AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
                try{
                    audioTack.play();
                }catch (Exception e){
                    String strExpection = "Exception e:"+e.toString();
                    Log.e("ljc", strExpection);
                    audioTack.release();
                    // Clearing monitorThread lets a later addOneTrack start a new thread; pipes
                    // already added stay in the list.
                    monitorThread = null;
                    return;
                }
                int findPipeNum;
                long startTime = System.currentTimeMillis();
                long theoryTotalTime = 0;
                long lateTime = 0;
                for (long index = 1; true; index++) {
                    // 按16位双声道PCM计算下一块数据的理论播放时刻，扣除已耗时间后等待
                    theoryTotalTime = (Pipe.PIPE_SIZE * index * 1000) / (sampleRateInHz * 2 * 2);
                    lateTime = System.currentTimeMillis() - startTime;
                    theoryTotalTime = theoryTotalTime - lateTime;
                    // The deadline is measured from startTime, so a late tick shortens the next
                    // wait: a 4096-byte block at 44100 Hz gives 4096000 / 176400 = 23 ms for index
                    // 1 and 46 ms for index 2. The 1 ms floor matters because wait(0) would wait
                    // until notified.
                    if (theoryTotalTime <= 0) {
                        theoryTotalTime = 1;
                    }
                    try {
                        notifyObj.wait(theoryTotalTime);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        System.out.println("==========read a data===========3===============" + e);
                    }
                    findPipeNum = pipeList.size();
                    if(findPipeNum<=0){
                        break;
                    }

                    boolean emptyDataFlag = true;
                    for (int i = 0; i < findPipeNum; i++) {
                        // Only a read of exactly PIPE_SIZE bytes marks a pipe as contributing; if
                        // no pipe does, nothing is written that tick.
                        if (pipeList.get(i).readData() == Pipe.PIPE_SIZE) {
                            voiceBufferFlag[i] = 1;
                        } else {
                            voiceBufferFlag[i] = 0;
                        }
                        if (voiceBufferFlag[i] != 0) {
                            emptyDataFlag = false;
                        }
                    }
                    if (emptyDataFlag == false) {
                        Pipe.mixPcmData(voiceBuffer, Pipe.PIPE_SIZE, pipeList.size(), voiceBufferFlag);
                        audioTack.write(voiceBuffer, 0, Pipe.PIPE_SIZE);
                        AudioTrack.AudioPlayDataCallback(voiceBuffer, 0, Pipe.PIPE_SIZE);
                    }
                }
                try {
                    audioTack.stop();
                    audioTack.release();
                } catch (Exception e) {
                    String strExpection = "Exception e:" + e.toString();
                }
                // Cleared under the lock so the next addOneTrack starts a fresh thread.
                monitorThread = null;
            }
        }
    }

}
