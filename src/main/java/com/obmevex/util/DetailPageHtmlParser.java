/*
 * Fetches a page with jsoup and pulls its header title into a DetailPageData. Any failure during
 * the fetch or the parse yields null instead of an exception.
 */
package com.obmevex.util;

import android.content.Context;
import android.util.Log;

import com.obmevex.data.DetailPageData;
import com.obmevex.vo.HeaderVO;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailPageHtmlParser {
	private String html;
	private static String TAG = "DetailPageHtmlParser";
	
	private Context context;
	/**
	 * The html argument is used as the address given to Jsoup.connect, not as markup.
	 */
	public DetailPageHtmlParser(Context context ,String html){
		this.context = context;
		this.html = html;
	}
	
	public DetailPageData parserHtml(){
		DetailPageData detailPageData = null;
		try{
			detailPageData = new DetailPageData();
	        // Blocks the calling thread on the network, with a 20000 ms timeout.
	        Document doc = Jsoup.connect(html).timeout(20000).get();
	        
	        HeaderVO header =  paserHeader(doc);
	        detailPageData.setHeader(header);
		}catch(Exception e){
			 Log.e(TAG, "parserHtml Exception："+e);
			detailPageData = null;
		}
        
        return detailPageData;
	}
	
	public HeaderVO paserHeader(Document doc){
		HeaderVO header = new HeaderVO();
		// If no element has id header, or it has no span, get(0) throws IndexOutOfBoundsException,
		// which parserHtml catches and turns into null.
		Elements headerEl = doc.select("[id=header]");
		
		//<div class="cw" id="header">
		Elements es = headerEl.get(0).getElementsByTag("span");
		
		String title = es.get(0).text();
		header.setText(title);
		return header;
	}
}
