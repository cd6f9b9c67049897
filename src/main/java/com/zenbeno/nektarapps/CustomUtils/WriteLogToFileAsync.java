/*
 * Appends one log record to an app-private file on a background thread and also sends it to the
 * Crashlytics log. A record is type, timestamp, tag and message separated by tabs and ended by
 * CRLF, plus an optional exception line; the file defaults to log.txt.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WriteLogToFileAsync extends AsyncTask<Void,Void,Void>{
	
	private String msg;
	private String tag;
	private String type;
	private String filename = "log.txt";
	private String mException = null;
	
	public WriteLogToFileAsync(String tag, String msg, String type){
		this.tag = tag;
		this.msg = msg;
		this.type = type;
	}
	
	public WriteLogToFileAsync(String tag, String msg, String type, String exceptionMessage){
		this.tag = tag;
		this.msg = msg;
		this.type = type;
		this.mException = exceptionMessage;
	}
	
	public WriteLogToFileAsync(String tag, String msg, String type, String exceptionMessage, String filename){
		this.tag = tag;
		this.msg = msg;
		this.type = type;
		this.mException = exceptionMessage;
		this.filename = filename;
	}

	@Override
	protected Void doInBackground(Void... details) {
		FileOutputStream fos;
		// kk gives hours 1 to 24, and the English locale fixes the zone-name wording whatever the
		// device language.
		String Date = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss:SSS zz(ZZZZ)", Locale.ENGLISH).format(new Date());
		String str = type+"\t"+ Date + "\t" + tag + "\t"+ msg + "\r\n";
		if(mException!=null){
			String exception = mException + "\r\n";
			str = str + exception;
		}
		try{
			// MODE_APPEND adds to the file and creates it if absent. Crashlytics gets the record
			// only after the write succeeds, and no Exception or Error reaches the task.
			fos = NektarApplication.getAppContext().openFileOutput(filename, NektarApplication.getAppContext().MODE_APPEND);
			fos.write(str.getBytes());
			fos.close();
			FirebaseCrashlytics.getInstance().log(str);
		}catch(Exception e){
			e.printStackTrace();
		}catch (Error e){
			e.printStackTrace();
		}

		return null;
	}

}
