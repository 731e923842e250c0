/*
 * Bound service whose binder lets a client hand in a StartYourWay callback and later trigger it
 * through the same binder. Every bind returns the one binder instance.
 */
package com.obmevex.baidumap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class StartYourWayService extends Service {

	StartYourWay startYourWay;
	GetDataServiceBinder binder = new GetDataServiceBinder();
	public StartYourWayService() {
		super();
	}


	/**
	 * 其他地方引入此service的主线程
	 * */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	class GetDataServiceBinder extends Binder {
		public Service getService(){
			return StartYourWayService.this;
		}
		public void startYourWay() {
			// Does nothing until setYourWay has supplied a callback.
			if (startYourWay != null) {
				startYourWay.yourWay();
			}
		}
		public void setYourWay(StartYourWay startYourWay) {
			StartYourWayService.this.startYourWay = startYourWay;
		}
	}

	public interface StartYourWay {
		void yourWay();
	}
}
