/*
 * Holds a header value object and a share image string for a detail page, through public fields or
 * bean accessors.
 */
package com.obmevex.data;

import com.obmevex.vo.HeaderVO;

public class DetailPageData {
	public HeaderVO header;
	public String shareImg;

	public HeaderVO getHeader() {
		return header;
	}

	public void setHeader(HeaderVO header) {
		this.header = header;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}
}
