/*
 * Shows the paged strategy-guide list for one game, given through the constructor. Each page comes
 * from getGameGuideList through a Volley GET request; parseList turns the JSON into items with
 * absolute icon URLs, and the response callback appends them to list_gonglue before messaging the
 * handler. Message 0 redraws the list, and message 1 swaps it for the no-network panel. onLoad
 * fetches the next page, and the retry button re-fetches the current one. Tapping a row opens the
 * detail screen with the whole list and the tapped position.
 */
package com.evrafen.damigamemarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.activity.ZixunXiangQingAct;
import com.evrafen.damigamemarket.adapter.GameGongLueAdpt;
import com.evrafen.damigamemarket.entity.GameGongLueInfo;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.AndroidUtil;
import com.evrafen.damigamemarket.tool.Tool;
import com.evrafen.damigamemarket.tool.UrlUtil;
import com.evrafen.damigamemarket.widget.WaitDialog;
import com.evrafen.damigamemarket.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略页面
 */
@SuppressLint("ValidFragment")
public class GameGongLueFragment extends Fragment implements XListView.OnLoadListener {
	private View view;
	private GameInfo gameInfo;

	/**
	 * The game must be non-null, because its id is read for every request URL.
	 */
	public GameGongLueFragment(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	private Button bt_again, bt_seting;
	private LinearLayout ll_internet, ll_no;
	private int idex = 0;
	private GameGongLueAdpt adpt;
	private XListView lv;
	List<GameGongLueInfo> list_gonglue;
	/**
	 * Page numbers start at 1; onLoad increments before requesting, so the second load asks for
	 * page 2.
	 */
	protected int pagNo = 1;
	/**
	 * Also given to the list through setPageSize, so the list and the request agree on page
	 * length.
	 */
	private int pagsize = 7;
	private int more = 0;
	private RequestQueue mQueue;

	WaitDialog dia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_gamemiaoshu, null);
		init();
		// Reused if already created, so repeated view creation keeps one dialog.
		if (dia == null)
			dia = new WaitDialog(getActivity());

		// With no connection, no request is made and only the no-network panel is shown.
		if (Tool.checkNet(getActivity())) {
			dia.show();
			getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
					"/android/dami/getGameGuideList.do?&gameId=" + gameInfo.getId() + "&pageNo=" + pagNo
							+ "&pageSize=" + pagsize + "&imei=" + AndroidUtil.getIMEI(getActivity())));
		} else
			ll_no.setVisibility(View.VISIBLE);
		return view;
	}

	private void init() {
		// A new queue is made each time the view is built, since onDestroyView stops the old one.
		mQueue = Volley.newRequestQueue(getActivity());
		list_gonglue = new ArrayList<GameGongLueInfo>();
		lv = (XListView) view.findViewById(R.id.lv_youximiaoshu_listview);
		// 断网再连接
		ll_internet = (LinearLayout) view.findViewById(R.id.ll_gonglue_internet);
		ll_no = (LinearLayout) view.findViewById(R.id.ll_gonglue_no);
		bt_again = (Button) view.findViewById(R.id.bt_noInternet_again);
		bt_again.setOnClickListener(new MyInternetOnclicklistener());
		bt_seting = (Button) view.findViewById(R.id.bt_noInternet_seting);
		bt_seting.setOnClickListener(new MyInternetOnclicklistener());

		lv.setOnLoadListener(this);
		lv.setPageSize(pagsize);
		lv.setResultSize(0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions at or past the data size, such as the load-more footer, open nothing.
				if (list_gonglue.size() > position) {
					Intent i = new Intent(getActivity(), ZixunXiangQingAct.class);
					// The list was created as an ArrayList in init, which makes this cast to
					// Serializable succeed.
					i.putExtra("list_GameGongLue", (Serializable) list_gonglue);
					i.putExtra("gameinfo", gameInfo);
					i.putExtra("position", position);
					i.putExtra("pagNo", pagNo);
					i.putExtra("gonglue", 1);
					startActivity(i);
				}

			}
		});
		adpt = new GameGongLueAdpt(getActivity(), list_gonglue);
		lv.setAdapter(adpt);
	}

	/** 解析攻略数据 */
	private List<GameGongLueInfo> parseList(String response) {
		Gson gson = new Gson();
		List<GameGongLueInfo> list = new ArrayList<GameGongLueInfo>();
		try {
			JSONObject object = new JSONObject(response);
			// Any flag other than the string "true" yields an empty list, which counts as a
			// successful zero-item page.
			if (object.optString("flag").equals("true")) {
				String baseUrl = object.optString("baseUrl");
				list = gson.fromJson(object.getJSONArray("gameGuideList").toString(),
						new TypeToken<List<GameGongLueInfo>>() {
						}.getType());
				for (int i = 0; i < list.size(); i++) {
					// Each relative icon path is joined to the response's baseUrl.
					list.get(i).setIcon(UrlUtil.getAbsoluteUrl(baseUrl, list.get(i).getIcon()));
				}
			}
			// Recorded so the handler can pass the last page's size to the list, and a page
			// shorter than pagsize ends further loading. A JSON error returns null instead.
			more = list.size();
		} catch (JSONException e) {
			e.printStackTrace();
			// Null marks a parse failure; the caller turns it into message 1.
			return null;
		}
		return list;
	}

	/** 请求攻略列表 */
	public void getDataFromWeb(String url) {
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				// Results are appended, not replacing the list, so a page that is fetched twice
				// shows up twice. An unreadable page is reported like a network error.
				List<GameGongLueInfo> page = parseList(response);
				if (page == null) {
					// The list is left unchanged when the page cannot be parsed.
					handler.sendEmptyMessage(1);
					return;
				}
				list_gonglue.addAll(page);
				handler.sendEmptyMessage(0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				handler.sendEmptyMessage(1);
				// The handler also dismisses the dialog if it is still showing, so both calls can
				// run for one error.
				dia.dismiss();
			}
		});
		// Disables caching, so every page and retry is fetched from the server again.
		stringRequest.setShouldCache(false);
		mQueue.add(stringRequest);
		mQueue.start();
	}

	/**
	 * Created on the main thread with the fragment, so the view updates below run there even
	 * though the network callbacks post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For example, with pagsize 7, a first page of 7 items sets a result size of 7 and a
			// second page of 3 sets 3.
			case 0:
				adpt.notifyDataSetChanged();
				lv.onLoadComplete();
				lv.setResultSize(more);
				// Shows the content panel and hides the no-network panel after any successful
				// page.
				ll_internet.setVisibility(View.VISIBLE);
				ll_no.setVisibility(View.GONE);
				break;
			case 1:
				ll_internet.setVisibility(View.GONE);
				ll_no.setVisibility(View.VISIBLE);
				break;
			}
			// Covers both cases, so the dialog never stays open after a reply.
			if (dia.isShowing())
				dia.dismiss();
		};
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops pending requests once the view is gone, so no callback updates views that no
		// longer exist.
		mQueue.stop();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		// The increment stays even if the request fails, so after a failure on page 3 the retry
		// button asks for page 3 again.
		pagNo++;
		getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
				"/android/dami/getGameGuideList.do?&gameId=" + gameInfo.getId() + "&pageNo=" + pagNo + "&pageSize="
						+ pagsize + "&imei=" + AndroidUtil.getIMEI(getActivity())));
	}

	/**
	 * 无网络界面按钮监听
	 */
	class MyInternetOnclicklistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_noInternet_again:
				// 重新加载
				ll_no.setVisibility(View.GONE);
				dia.show();
				getDataFromWeb(UrlUtil.getAbsoluteUrl(getResources().getString(R.string.base_url),
						"/android/dami/getGameGuideList.do?&gameId=" + gameInfo.getId() + "&pageNo=" + pagNo
								+ "&pageSize=" + pagsize + "&imei=" + AndroidUtil.getIMEI(getActivity())));
				break;
			case R.id.bt_noInternet_seting:
				// 去设置网络
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				break;
			default:
				break;
			}
		}
	}
}
