/*
 * Abstract list adapter for nearby job postings, each a MapPopupItemVO. An item whose isLast() is
 * true becomes one shared "more" row whose click listener comes from the subclass through gengDuo;
 * every other item becomes a posting row filled by actionView. Logos are read from a local picture
 * folder and, when missing there, queued as download tasks on a GetPictureFormWeb tool built with
 * the caller's Handler. postVo is state shared between the two methods: getView sets it and
 * actionView then reads it.
 */
package com.obmevex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.android.MyApplication;
import com.obmevex.util.Constants;
import com.obmevex.util.DensityUtil;
import com.obmevex.util.GetPictureFormWeb;
import com.obmevex.util.ImageUtil;
import com.obmevex.util.PictureUtils;
import com.obmevex.vo.MapPopupItemVO;
import com.briverio.android.R;

import java.util.List;

abstract public class WorkNearListAdapter extends BaseAdapter {
	private Activity activity = null;
	private List mData = null;
	/**
	 * Current item; getView overwrites it on every call before actionView reads it.
	 */
	private MapPopupItemVO postVo = new MapPopupItemVO();
	/**
	 * The single "more" view, inflated once and then returned for every last-item position.
	 */
	private View gengDuoView;// 更多
	private GetPictureFormWeb tool = null;
	private Handler handler;
	
	public WorkNearListAdapter(Activity activity, List list,Handler handler) {
		this.activity = activity;
		this.mData = list;
		this.handler = handler;
		tool = new GetPictureFormWeb(handler, 3);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		postVo = (MapPopupItemVO) mData.get(position);
		ViewHolder holder;
		// For the last item the incoming convertView is ignored and the cached more view is
		// returned instead.
		if (postVo.isLast()) {
			HolderButton holderBtn;
			if (gengDuoView == null) {
				holderBtn = new HolderButton();
				convertView = LayoutInflater.from(activity).inflate(R.layout.gengduo, null);
				holderBtn.gengDuo = (TextView) convertView.findViewById(R.id.gengduo);
				convertView.setTag(holderBtn);
				gengDuoView = convertView;
			} else {
				holderBtn = (HolderButton) gengDuoView.getTag();
				convertView = gengDuoView;
			}
			// A fresh listener is requested from the subclass on every bind of the more row.
			holderBtn.gengDuo.setOnClickListener(gengDuo(gengDuoView));
			convertView.setTag(holderBtn);
		} else {

			// A recycled more view carries a HolderButton tag, so it cannot serve as a posting row
			// and a new row is inflated.
			if (convertView == null || convertView.getTag() instanceof HolderButton) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.lbms_list, null);
				holder.listItemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.qiyeTitle = (TextView) convertView.findViewById(R.id.qiyeTitle);
				holder.pingjungz = (TextView) convertView.findViewById(R.id.pingjungz);
				holder.beibaogz = (TextView) convertView.findViewById(R.id.beibaogz);
				holder.logo = (ImageView) convertView.findViewById(R.id.img);
				holder.validTime = (TextView) convertView.findViewById(R.id.yx_time);
				holder.workAddress = (TextView) convertView.findViewById(R.id.work_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			actionView(holder);
		}
		return convertView;
	}

	/**
	 * 处理界面数据
	 */
	private void actionView(ViewHolder holder) {
		holder.title.setText(postVo.getPostName());
		holder.qiyeTitle.setText(postVo.getEnterPriseName());
		holder.pingjungz.setText("平均工资 : " + postVo.getAvgSalary());
		holder.beibaogz.setText("点评工资 : " + postVo.getBaoSalary());
		holder.validTime.setText("面试时间：" + postVo.getEndTime());
		holder.workAddress.setText("【" + postVo.getAddress() + "】");

        // Folder where logos are looked up locally and where downloads are directed.
        String BASE_PATH = Constants.SD_PATH +  Constants.PICTURE_PATH;
        String picName = postVo.getEnterpriseId();// 图片的名称,去id全称
		// Example: an enterprise id of 42 gives BASE_PATH + "/42.jpg".
		String url = BASE_PATH + "/" + picName +".jpg";
		Bitmap bm = PictureUtils.getImage30kb(url);  //取SD卡里面经过压缩的图片
		if(bm != null){
			// Scaled to a 70dp square, converted to pixels for this device.
			bm = ImageUtil.zoomBitmap(bm, DensityUtil.dip2px(activity, 70), DensityUtil.dip2px(activity, 70));
			holder.logo.setImageBitmap(bm);
		}else {
			// A recycled row would keep the previous item's logo until the download arrives.
			holder.logo.setImageDrawable(null);
			// 本地没有图片时从网络下载
	        String strUrl = MyApplication.getInstance().getWebRoot() + postVo.getLogoUrl() + ".s.jpg"; 
			// The task gets the same folder and name used for the local lookup above; its URL is
			// the web root plus the logo path plus ".s.jpg".
			GetPictureFormWeb.Task task = this.tool.new Task();
			task.url = strUrl;
			Log.v("lbms列表图片地址", strUrl);
			task.path = BASE_PATH;
			task.name = picName;
			task.type = "jpg";
			// No image is set for this row here; the row keeps the cleared logo.
			this.tool.notifyThread(task);
		}

	}

	/**
	 * Subclasses supply the more row's click handler; it receives the shared more view.
	 */
	abstract public View.OnClickListener gengDuo(View view);

	/**
	 * Inside this adapter this inner class hides the package-level ViewHolder; its fields match
	 * the ids in lbms_list.
	 */
	class ViewHolder {
		RelativeLayout listItemLayout;
		TextView title;
		ImageView logo;
		TextView qiyeTitle;
		TextView pingjungz;
		TextView beibaogz;
		TextView validTime; // 面试时间
		TextView workAddress; // 工作地址
	}

	/**
	 * Tag of the more view; getView checks for this type before reusing a row as a posting row.
	 */
	class HolderButton {
		TextView gengDuo;
	}

}
