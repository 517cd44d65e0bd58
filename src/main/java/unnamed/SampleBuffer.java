/*
 * Holds a sample array with an offset and a length, and reports a fixed block size of 1024. It
 * exposes getters only.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SampleBuffer{
	private int offset;
	private int length;
	private int samples[];
	
	public int getOffset(){
		return offset;
	}
	
	public int getLength(){
		return length;
	}
	
	public int getBlockSize(){
		return 1024;
	}
	
	public int[] getSamples(){
		return samples;
	}
}
