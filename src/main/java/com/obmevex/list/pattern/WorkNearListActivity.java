/*
 * Shows a paged list of job posts fetched from the web server, with search, city choice, filters
 * and two salary sort orders. Each query runs queryInfroThread on a thread pool. That thread reads
 * the shared fields cityName, paraMap and pageNum and the search box, then posts the JSON reply to
 * mHandler. On the UI thread, the handler stores the rows in PostManagementDB and rebuilds list
 * from a sorted DB query. A new search, city or filter change clears the DB and resets pageNum to
 * 1 before querying, while load-more only raises pageNum, so pages pile up in the DB and sorting
 * re-reads them without a network call.
 */
package com.obmevex.list.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.MKSearch;
import com.city.list.main.CityList;
import com.obmevex.adapter.WorkNearListAdapter;
import com.obmevex.android.MyApplication;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.ui.Navigation;
import com.obmevex.ui.view.CustomDialog;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringToMapUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.Util;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.MapPopupItemVO;
import com.briverio.android.R;
import com.briverio.android.db.PostManagementDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkNearListActivity extends Activity {

    private CustomDialog dialog = null;

    private ListView listView; // 列表

    private TextView no_content;

    private TextView tongjixinx = null;

    /**
     * Overall post count reported by the server as allPostSize, shown in the summary line.
     */
    private int totalCount;

    private int count = 0; // 当前页结果数量

    /**
     * Set to count on page 1 and increased by count on each later page in showTJ.
     */
    private int gwCount = 0; // 搜索出来的岗位总数

    private String yxgwString = ""; // 意向岗位

    private MyApplication app = MyApplication.getInstance();

    private MKSearch mSearch = null; // 用来搜索服务

    private Navigation navigation;

    private WorkNearListAdapter adaper;

    private String cityName = ""; // 用来保存城市信息

    private TextView list_city = null; // 列表城市

    private TextView sort_pingjgz = null; // 平均工资排序

    private TextView sort_baogz = null; // 标签工资排序

    private EditText search_text = null; // 搜索

    private Button search_btn = null; // 搜索按钮

    private TextView shaixuan_btn = null; // 筛选按钮

    private List<MapPopupItemVO> list = new ArrayList<MapPopupItemVO>(); // 岗位列表

    /**
     * Every DB query that rebuilds the list uses this field and sortType; it starts with the
     * newest update time first.
     */
    private String sortFeild = "UPDATE_TIME"; // 排序字段

    private String sortType = "DESC"; // 排序方式

    /**
     * Tap state for the average-salary sort. The two sort buttons keep separate flags but share
     * sortFeild and sortType.
     */
    private boolean avg_down = true;

    private boolean beibao_down = true;

    private int pageNum = 1; // 页数

    /**
     * Request code for the city picker; the filter screen uses 101.
     */
    public static final int CODE = 1431213;

    /**
     * Static, and sent only by tjRunnable as LNG and LAT.
     */
    private static double cureLongitude = 0.0; // 当前定位经度

    private static double cureLatitude = 0.0; // 当前定位纬度

    /**
     * Filter conditions from the filter screen, copied into every query; cleared by a new search,
     * a city change or onDestroy.
     */
    private Map<String, String> paraMap = new HashMap<String, String>();// 传递条件

    private PostManagementDB postManagementDB = new PostManagementDB();// 岗位数据库

    /**
     * True when the last page received held 15 rows; sortDataByFeild uses it to keep the load-more
     * row.
     */
    private boolean showMore = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though it has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.work_near_list_activity);
        // initEvent attaches listeners, so the views must exist before it runs; initData then
        // starts the first query with the initial city.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        no_content = (TextView) findViewById(R.id.no_content);
        navigation = (Navigation) findViewById(R.id.navigation);
        listView = (ListView) findViewById(R.id.work_list);
        // Through gengDuo the adapter is given a GDListener, so load-more taps fetch the next
        // page.
        adaper = new WorkNearListAdapter(this, list, mHandler) {
            @Override
            public View.OnClickListener gengDuo(View view) {
                return new GDListener();
            }
        };
        listView.setAdapter(adaper); // 设置列表
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapPopupItemVO postVo = list.get(position);
                Intent intent = new Intent(getApplicationContext(), WebPageInfoActivity.class);
                intent.putExtra("title", "岗位介绍");
                // The post name and the logo image URL (web root plus logo path plus ".s.jpg") go
                // into ShareData's static fields before the detail page opens.
                ShareData.name = postVo.getPostName();
                ShareData.imgUrl = MyApplication.getInstance().getWebRoot() + postVo.getLogoUrl() + ".s.jpg";
                // The detail page receives a site-relative path that carries postId and the
                // enterprise id as id.
                intent.putExtra("url", "/site/qiye/gangwei/gangweixx.jsp?postId=" + postVo.getPostId() + "&id="
                        + postVo.getEnterpriseId() + "&");
                startActivity(intent);
            }
        });
        tongjixinx = (TextView) findViewById(R.id.tongjixinx);
        search_text = (EditText) findViewById(R.id.search_text);
        search_btn = (Button) findViewById(R.id.search_btn);
        list_city = (TextView) findViewById(R.id.citys);
        // Starts with the application's current city, which is sent with every query.
        cityName = MyApplication.getInstance().city;
        list_city.setText(cityName);
        sort_pingjgz = (TextView) findViewById(R.id.sort_pingjgz);
        sort_baogz = (TextView) findViewById(R.id.sort_baogz);
        shaixuan_btn = (TextView) findViewById(R.id.shaixuan_btn);
    }

    private void initEvent() {
        list_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WorkNearListActivity.this, CityList.class), CODE);
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty search box does nothing. A new search drops the stored rows, the
                // filters and the intended post name, and restarts at page 1; the query thread
                // reads the box text as name.
                if (StringUtils.hasText(search_text.getText())) {
                    showDialog("正在查询...");
                    postManagementDB.deleteAll();
                    paraMap.clear();
                    yxgwString = "";
                    pageNum = 1;
                    ThreadPoolUtils.execute(queryInfroThread);
                }
            }
        });

        sort_pingjgz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap sorts descending with the up icon and the next sorts ascending
                // with the down icon, e.g. tap, tap gives DESC then ASC.
                sortFeild = "AVGSALARY";
                if (avg_down) {
                    avg_down = false;
                    sort_pingjgz.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                            R.drawable.default_up), null);
                    sortType = "DESC";
                } else {
                    avg_down = true;
                    sort_pingjgz.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                            R.drawable.default_down), null);
                    sortType = "ASC";
                }
                sortDataByFeild();
            }
        });

        sort_baogz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the average-salary sort, but on BAOSALARY and with its own flag.
                sortFeild = "BAOSALARY";
                if (beibao_down) {
                    beibao_down = false;
                    sortType = "DESC";
                    sort_baogz.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                            R.drawable.default_up), null);
                } else {
                    beibao_down = true;
                    sortType = "ASC";
                    sort_baogz.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                            R.drawable.default_down), null);
                }
                sortDataByFeild();
            }
        });

        shaixuan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WorkingShaiXuanActivity.class);
                // onActivityResult handles request 101 and replaces the filters from the returned
                // paraMap extra.
                startActivityForResult(intent, 101);
            }
        });
    }

    private void initData() {
        showDialog("正在查询...");
        // The first query goes out with the search box as it is, no filters and page 1.
        ThreadPoolUtils.execute(queryInfroThread);
    }

    // 排序
    private void sortDataByFeild() {
        // Rebuilds list straight from the DB, keeping the load-more row while more pages exist.
        showDialog("请稍等...");
        list.clear();
        // The DB holds every page fetched since the last reset, so the sort covers all loaded
        // rows, not only the current page.
        list.addAll(postManagementDB.queryPostByList(sortFeild, sortType));
        if (showMore) { // 加载更多
            MapPopupItemVO mapPopupItemVo = new MapPopupItemVO();
            mapPopupItemVo.setLast(true);
            list.add(mapPopupItemVo);
        }
        adaper.notifyDataSetChanged();
        clossSubmitDialog();
    }

    /**
     * Asks the server for the list-model count using the static coordinates; a successful reply
     * posts what=2, and an exception posts what=0 with the network error text.
     */
    Runnable tjRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            try {
                String url = PropertiesUtil.readValue(getApplicationContext(), "config/config.properties", "webRoot");
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("LNG", cureLongitude + "");
                paramMap.put("LAT", cureLatitude + "");
                paramMap.put("action", "getListModelCount");
                String result = WebHttpUtil.requestByHttpPost(url + "/site/queryPostOrEnter.action.jsp", paramMap);
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject info = (JSONObject) jsonParser.nextValue();
                if (info.optBoolean("isSuccess")) {
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                message.what = 0;
                message.obj = "网络连接有点问题，请稍后再试！";
                mHandler.sendMessage(message);
            }
        }
    };

    // 开启线程
    Runnable queryInfroThread = new Runnable() {
        @Override
        public void run() {
            // webRoot is read from the config file on each run and used as the base of the query
            // URL.
            String url = PropertiesUtil.readValue(getApplicationContext(), "config/config.properties", "webRoot");
            Map<String, String> paramMap = new HashMap<String, String>();
            // Filters are copied first, so the city, name, pageNum and action keys put next
            // override any filter keys of the same name.
            if (!paraMap.isEmpty()) {
                paramMap.putAll(paraMap);
            }
            paramMap.put("city", cityName);
            // The search box is read on every run, so its current text also applies to page loads,
            // city changes and filter changes.
            paramMap.put("name", search_text.getText() + "");
            paramMap.put("pageNum", pageNum + "");
            paramMap.put("action", "queryPostListModel");
            Message message = new Message();
            try {
                String result = WebHttpUtil.requestByHttpPost(url + "/site/queryPostOrEnter.action.jsp", paramMap);
                JSONTokener jsonParser = new JSONTokener(result);
                // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                JSONObject info = (JSONObject) jsonParser.nextValue();
                // A successful reply posts what=1, any other what=0. totalCount and count are set
                // before the message is sent, so showTJ reads this page's numbers.
                if (info.optBoolean("isSuccess")) {
                    JSONArray jsonData = info.getJSONArray("data");
                    totalCount = info.getInt("allPostSize");
                    count = info.getInt("postSize");
                    message.what = 1;
                    message.obj = jsonData;
                    mHandler.sendMessage(message);
                    Log.e("列表模式数据JSONArray", jsonData.toString());
                    Log.e("条件", paramMap.toString());
                } else {
                    message.what = 0;
                    message.obj = "网络连接有点问题，请稍后再试！";
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                message.what = 0;
                message.obj = "网络连接有点问题，请稍后再试！";
                mHandler.sendMessage(message);
                Log.e("WorkNearListActivity.queryInfroThread", e.toString());
            }
        }
    };

    // 消息处理
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clossSubmitDialog();
            switch (msg.what) {
            // what=3 only refreshes the list; the adapter is given this handler when it is built.
            case 3:
                adaper.notifyDataSetChanged();
                break;
            case 0:
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                // After an error the empty view replaces the list only if nothing was loaded yet.
                // Earlier pages stay visible, and a failed later page is asked for again.
                if (pageNum > 1) {
                    --pageNum;
                }
                if (list.size() == 0) {
                    closeTJ();
                    listView.setVisibility(View.GONE);
                    no_content.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // initListView rebuilds the list before showTJ updates the summary from totalCount
                // and count.
                JSONArray jsonArray = (JSONArray) msg.obj;
                initListView(jsonArray);
                showTJ();
                break;
            }
        }
    };

    private void initListView(JSONArray jsonArray) {
        // An empty page after the first falls into the else branch: nothing is added, showMore
        // turns false, and the list is rebuilt without the load-more row.
        if (jsonArray.length() == 0 && pageNum == 1) { // 先判断第一页是否有数据
            listView.setVisibility(View.GONE);
            no_content.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE); // 隐藏无内容
            no_content.setVisibility(View.GONE);
            // Exactly 15 rows counts as a full page: 15 rows shows the load-more row, 14 rows
            // hides it.
            showMore = jsonArray.length() == 15 ? true : false;
            // New rows are added to the DB and the whole list is re-read in the current sort, so
            // earlier pages stay and are sorted together with the new one.
            postManagementDB.addPostByList(jsonArray);
            list.clear();
            List<MapPopupItemVO> postList = postManagementDB.queryPostByList(sortFeild, sortType);
            if (showMore) { // 加载更多
                MapPopupItemVO mapPopupItemVo = new MapPopupItemVO();
                mapPopupItemVo.setLast(true);
                postList.add(mapPopupItemVo);
            }
            list.addAll(postList);
            adaper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CODE:
            // A cancelled picker or an empty name is ignored. Otherwise the page, filters,
            // intended post and stored rows are reset before the new city is queried.
            if (data != null && StringUtils.hasText(data.getStringExtra("name"))) {
                showDialog("正在查询...");
                cityName = data.getStringExtra("name");
                if (StringUtils.hasText(cityName)) {
                    pageNum = 1;
                    paraMap.clear(); // 清空之前搜索的条件
                    yxgwString = "";
                    // Clears stored rows through a new PostManagementDB instance rather than the
                    // postManagementDB field.
                    deleteDBData(); // 删除以前的数据库
                    list_city.setText(cityName);
                    ThreadPoolUtils.execute(queryInfroThread);
                }
            }
            break;
        case 101:
            if (data != null) {
                showDialog("正在查询...");
                postManagementDB.deleteAll();
                // If the extra cannot be converted, the previous filters are kept; either way
                // "shaixuan" is then set to "yes". The extra is converted twice, once to test it
                // and once to keep it.
                if (StringToMapUtil.StringConvertMap(data.getStringExtra("paraMap")) != null) {
                    paraMap = StringToMapUtil.StringConvertMap(data.getStringExtra("paraMap"));
                }
                // The intended post name is read from preferences and is used only in the summary
                // text, until a search or another city clears the filters.
                yxgwString = app.getSp().getString("select_post_name", "");
                paraMap.put("shaixuan", "yes");
                // The search text is not cleared here, so it still narrows the filtered results.
                pageNum = 1;
                ThreadPoolUtils.execute(queryInfroThread);
            }
            break;
        default:
            break;
        }
    }

    private void deleteDBData() {
        PostManagementDB db = new PostManagementDB();
        db.deleteAll();
    }

    class GDListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Offline taps leave pageNum unchanged. Online, pageNum rises before the query, and
            // the what=0 branch of mHandler lowers it again if the query fails.
            if (Util.checkNet(WorkNearListActivity.this)) {
                showDialog("正在加载...");
                ++pageNum;
                ThreadPoolUtils.execute(queryInfroThread);
            } else {
                Toast.makeText(getApplicationContext(), "网络连接有点问题，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showDialog(String content) {
        // Each call replaces the reference, so clossSubmitDialog dismisses only the latest dialog.
        dialog = null;
        try {
            dialog = new CustomDialog(this, R.style.MyDialog, R.layout.submit_dailog);
            dialog.setText(content);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            Log.e("WorkNearActivity.showWaitDialog", e.getMessage());
        }
    }

    private void showTJ() {
        String html = "";
        // Example: page 1 with 15 rows sets gwCount to 15, and page 2 with 7 rows makes it 22. The
        // query thread sets count before it posts the message.
        if (pageNum == 1) {
            gwCount = count;
        } else {
            gwCount = gwCount + count;
        }
        // The intended post name appears only when the filter screen left one in preferences and
        // no search or city change has cleared it since.
        if (StringUtils.hasText(yxgwString)) { // 是否有意向岗位
            html = "闪聘目前提供<font color='red'>" + totalCount + "</font>个岗位，您在\"" + cityName + "\"搜索到的\""
                    + yxgwString + "\"岗位共有<font color='red'>" + gwCount + "</font>个。";
        } else {
            html = "闪聘目前提供<font color='red'>" + totalCount + "</font>个岗位，您在\"" + cityName + "\"搜索到的岗位共有<font color='red'>"
                    + gwCount + "</font>个。";
        }
        tongjixinx.setText(Html.fromHtml(html));
        tongjixinx.setVisibility(View.VISIBLE);
    }

    private void closeTJ() {
        tongjixinx.setVisibility(View.GONE);
    }

    protected void onResume() {
        // The menu is rebuilt each time the screen returns to the front.
        navigation.initMenu();
        super.onResume();
    }

    private void clossSubmitDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("dialog", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stored rows are cleared through a new PostManagementDB instance when the screen is
        // destroyed.
        PostManagementDB postManagementDB = new PostManagementDB();
        postManagementDB.deleteAll();
        paraMap.clear(); // 清除搜索条件
    }
}
