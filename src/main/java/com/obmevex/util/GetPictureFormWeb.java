package com.obmevex.util;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Constructing starts a worker thread that downloads queued tasks and stores them on external
 * storage.
 */
public class GetPictureFormWeb {
	public static final String TAG = "get_picture";
	
	private List<Task> taskQueue;
	private boolean isRunning = false;
	private Runnable run;
	private Handler handler;
	private int what;
	
	public GetPictureFormWeb(){
		start();
	}
	
	public GetPictureFormWeb(Handler h, int w){
		handler = h;
		what = w;
		start();
	}
	
	public Bitmap getPictureFromSD(){
		return null;
	}
	
	public void getPicFromWeb(){
		
	}
	
	public class Task{
		public String url, name = "null", type = "jpg", path;
		public Bitmap bitmap;
		
		@Override 
		public boolean equals(Object obj){
			Task t = (Task)obj;
			if(t.path == null)
				t.path = "";
			return t.path.equals(path);
		}
	}
	
	//设置返回获取的图片
	public interface returnBitmap{
		public void gotBitmap(Bitmap b);
	}
	private Runnable runnable(){
		Runnable r = new Runnable(){
			@Override
			public void run(){
				while(isRunning){
					while(taskQueue.size() > 0){
						Task task = taskQueue.remove(0);						
						Bitmap bitmap = PictureUtils.getItemPic(task.url);
						PictureUtils.storeInSD(bitmap, task.name, task.type, task.path);	
						// The message is sent only for a decoded bitmap. storeInSD still runs when
						// the download fails.
						if(handler != null && bitmap != null){
							handler.sendEmptyMessage(what);
						}
					}
					
					// Inside the anonymous class, this is the Runnable, the same object
					// notifyThread notifies through run. The queue is checked again under that
					// lock, so a task queued since the loop above is not left waiting.
					synchronized(this){
						try{
							if(taskQueue.isEmpty()) wait();
						}catch(InterruptedException e){
							e.printStackTrace();
						}
					}
				}
			}
		};
		return r;
	}
	
	public void start(){
		taskQueue = Collections.synchronizedList(new ArrayList<Task>());
		isRunning = true;
		run = runnable();
		new Thread(run).start();
	}
	
	/**
	 * The queue is checked and filled under the worker's lock before waking it.
	 */
	public void notifyThread(Task task){
		synchronized(run){
			if(!taskQueue.contains(task)){
				taskQueue.add(task);
			}else return;
			run.notify();
		}
	}
}
