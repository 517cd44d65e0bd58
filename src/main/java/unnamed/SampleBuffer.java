package unnamed;

import android.annotation.TargetApi;

@TargetApi(16)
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
	
	/**
	 * Fixed at 1024, whatever the length or samples fields hold.
	 */
	public int getBlockSize(){
		return 1024;
	}
	
	public int[] getSamples(){
		return samples;
	}
}
