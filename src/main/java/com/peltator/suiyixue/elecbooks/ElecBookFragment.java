/*
 * Shows a paged list of e-books under a header that holds a grid of book categories and two sort
 * tabs, along with scan and search buttons. When the view is created, two Volley requests start:
 * one fills resultEntityList with books of the current sort type, and the other fills the category
 * grid. A tab change replaces the list, and scrolling to the bottom appends the next page. The
 * fields page, type, loading and clearBeforeAppend carry that state between calls. The category
 * grid first shows six entries, and a toggle switches between those six and all of them.
 */
package com.peltator.suiyixue.elecbooks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.EbookTypeData;
import com.peltator.suiyixue.bean.EleBooksData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.scancode.ScanCodeActivity;
import com.peltator.suiyixue.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ElecBookFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ImageButton mbooks_scan, msousuo;
    private ListView bookslistview;
    private MyGridView elec_books_gv;
    private SpinnerProgressDialoag dialog;
    private EleBooksData eleBooksData = new EleBooksData();
    /**
     * Backs the book list. It is only cleared and refilled in place, never reassigned, because
     * Adapter reads this field on each call.
     */
    private List<EleBooksData.ResultEntity> resultEntityList = new ArrayList<>();
    private RadioGroup categreat;
    private RadioButton mhot, mnews;
    private RelativeLayout mShowMore;
    private ImageView mImageSpread, mImageShrinkUp;
    private EbookTypeData typedata;
    /**
     * Every category from the last type response, replaced as a whole by each response. tempList
     * is changed in place instead, because GridViewAdapter holds that list object.
     */
    private List<EbookTypeData.ResultEntity> typelist = new ArrayList<>();
    private List<EbookTypeData.ResultEntity> tempList = new ArrayList<>(); //点击展开的gridview填充数据的集合
    //展开状态的标志值
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    //当前的展开状态
    private static int mState = SHRINK_UP_STATE;
    private GridViewAdapter gridViewAdapter;
    /**
     * Page numbers start at 1. A tab change resets it to 1, and load-more asks for the page after
     * it; a successful response sets it, so it names the last page received.
     */
    private int page = 1;
    /**
     * Sort type sent to the server. It starts at 1 to match the hot tab checked in initView.
     */
    private int type = 1;
    /**
     * Sent as the range parameter on every page request.
     */
    private int range = 5;
    private Adapter adapter;
    /**
     * Set by a tab change so that the next successful page response clears the list before adding
     * to it. That response then resets the flag.
     */
    private boolean clearBeforeAppend = false;
    /**
     * Index in resultEntityList of the last visible book, updated by onScroll and compared with
     * the adapter's last index to detect the bottom.
     */
    private int lastItemIndex;
    /** True while a load-more request is pending, so scrolling sends no second one. */
    private boolean loading = false;

    public ElecBookFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before onCreateView runs, because initdata shows it.
        dialog = new SpinnerProgressDialoag(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_elec_book, container, false);
        // initView must run first: it creates adapter and gridViewAdapter, which the response
        // callbacks started by initdata use.
        initView(view);
        initdata();
        return view;
    }

    private void initdata() {
        getdatafromserver(type, page);
        gettypefromserver();
        // gettypefromserver dismisses the dialog when it starts, so show() comes after both calls.
        // The book response later dismisses it.
        dialog.show();
    }

    /**
     * Fetches one page of books for the sort type. The result either appends to or replaces
     * resultEntityList, depending on clearBeforeAppend.
     */
    private void getdatafromserver(int type, int page) {

        // Example: type 1, page 2 and range 5 give the query ?type=1&page=2&range=5.
        String url = GlobalContants.GetEBookBySortType + "?type=" + type + "&page=" + page + "&range=" + range;
        Log.e("", "我的书籍分类信息" + url);
        JsonObjectRequest elebooksrequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "我的书籍分类信息" + "jsonObject" + jsonObject.toString());
                // Cleared before the response is checked, so after an unsuccessful load-more the
                // next scroll to the bottom can try again.
                loading = false;
                try {
                    if (jsonObject.getBoolean("success")) {
                        // Stored only on success, so after a failed load-more page still names the
                        // last page received, and the retry asks for the same page again.
                        ElecBookFragment.this.page = page;
                        eleBooksData = GsonUtil.GsonToBean(jsonObject.toString(), EleBooksData.class);
                        if (clearBeforeAppend) {
                            resultEntityList.clear();
                            clearBeforeAppend = false;
                        }
                        // With the list reset by clearBeforeAppend, this adds the first page of
                        // the newly chosen tab.
                        resultEntityList.addAll(eleBooksData.getResult());
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading = false;
                dialog.dismiss();
            }
        });
        // The tag lets onDestroy cancel this request.
        elebooksrequest.setTag("elebooksrequest");
        MApplication.getHttpQueues().add(elebooksrequest);

    }

    private void initView(View view) {
        mbooks_scan = (ImageButton) view.findViewById(R.id.books_scan);
        mbooks_scan.setOnClickListener(this);
        msousuo = (ImageButton) view.findViewById(R.id.sousuo);
        msousuo.setOnClickListener(this);
        bookslistview = (ListView) view.findViewById(R.id.lv_books_hot);

        // The header holds the category grid and the sort tabs, so list view positions are one
        // higher than indexes in resultEntityList.
        View headerview = View.inflate(getActivity(), R.layout.elebooks_list_header, null);
        // Added before setAdapter, which older ListView versions require.
        bookslistview.addHeaderView(headerview);
        // 分类的gridview展示
        elec_books_gv = (MyGridView) headerview.findViewById(R.id.elec_books_gv);
        // The adapter keeps the tempList object itself, so later clear and add calls on tempList
        // followed by notifyDataSetChanged redraw the grid.
        gridViewAdapter = new GridViewAdapter(tempList);
        elec_books_gv.setAdapter(gridViewAdapter);
        //点击分类gv进入我的书籍页面
        elec_books_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), MyBooksActivity.class);
                // tempList holds the first entries of typelist in the same order, so grid position
                // i is also index i of typelist.
                intent.putExtra("title", typelist.get(i).getTitle());
                intent.putExtra("id", typelist.get(i).getId());
                startActivity(intent);
            }
        });
        categreat = (RadioGroup) headerview.findViewById(R.id.categreat);
        // Checked before the change listener is set, so this starts no request; initdata fetches
        // the first page.
        categreat.check(R.id.hot);
        adapter = new Adapter();
        bookslistview.setAdapter(adapter);
        categreat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                dialog.show();
                // type 1 is sent for the hot tab and 0 for the news tab. Both restart at page 1
                // with clearBeforeAppend set, so the new list replaces the old one.
                switch (i) {
                    case R.id.hot:
                        clearBeforeAppend = true;
                        type = 1;
                        page = 1;
                        getdatafromserver(type, page);
                        break;
                    case R.id.news:
                        clearBeforeAppend = true;
                        type = 0;
                        page = 1;
                        getdatafromserver(type, page);
                        break;
                }
            }
        });

        bookslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on the header at position 0 is not a book.
                if (i < 1) return;
                Intent intent = new Intent(getActivity(), EleBookIntroActivity.class);
                intent.putExtra("id", resultEntityList.get(i - 1).getId());
                intent.putExtra("title", resultEntityList.get(i - 1).getTitle());
                startActivity(intent);
            }
        });

        // listview滚动到底部时加载更多数据
        bookslistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The next page is requested only when scrolling has stopped, the last book is
                // visible and no load-more is pending. The loading flag keeps repeated idle events
                // from sending duplicate requests.
                if (i == SCROLL_STATE_IDLE && lastItemIndex == adapter.getCount() - 1 && !loading) {
                    Log.e("", "点击加载更多=" + i);
                    loading = true;
                    getdatafromserver(type, page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Example: with the header and five books all visible, first is 0 and count is 6,
                // so lastItemIndex is 0+6-2 = 4, the last index of a five-book list.
                lastItemIndex = i + i1 - 1 - 1;// 减1得到下标,再减1为减去headerview
            }
        });

        mShowMore = (RelativeLayout) view.findViewById(R.id.show_more);
        mImageSpread = (ImageView) view.findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) view.findViewById(R.id.shrink_up);
        mShowMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_more:
                if (mState == SPREAD_STATE) {//当前显示6个，点击后显示全部

                    // Refills the same list object that GridViewAdapter draws from.
                    tempList.clear();
                    for (int i = 0; i < typelist.size(); i++) {
                        tempList.add(typelist.get(i));
                    }
                    gridViewAdapter.notifyDataSetChanged();
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {//当前显示全部，点击后只显示6个
                    tempList.clear();
                    // Needs at least six categories. gettypefromserver makes the toggle visible
                    // only when there are more than six.
                    for (int i = 0; i < 6; i++) {
                        tempList.add(typelist.get(i));
                    }
                    gridViewAdapter.notifyDataSetChanged();
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }
                break;
            case R.id.sousuo:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("mode", "1");
                getActivity().startActivity(intent);
                break;
            case R.id.books_scan:
                getActivity().startActivity(new Intent(getActivity(), ScanCodeActivity.class));
                break;
        }

    }

    /**
     * Fetches the category list. On success it fills the grid with up to six entries and, when
     * there are more than six, shows the toggle in its six-entry state. On failure the grid stays
     * empty.
     */
    public void gettypefromserver() {
        dialog.dismiss();
        JsonObjectRequest typerequest = new JsonObjectRequest(Request.Method.GET, GlobalContants.GetEBookType, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        //解析typedata 数据填充gridview的数据

                        typedata = GsonUtil.GsonToBean(jsonObject.toString(), EbookTypeData.class);
                        typelist = typedata.getResult();
                        // The null check covers a response without a result. With fewer than six
                        // categories, the grid gets all of them.
                        for (int i = 0; typelist != null && i < 6 && i < typelist.size(); i++) {       //默认gridview显示6个
                            tempList.add(typelist.get(i));
                        }
                        gridViewAdapter.notifyDataSetChanged(); //填充数据
                        if (typelist != null && typelist.size() > 6) {//数据大于6时设置展开View显示
                            mShowMore.setVisibility(View.VISIBLE);
                            mImageSpread.setVisibility(View.GONE);
                            mImageShrinkUp.setVisibility(View.VISIBLE);
                            mState = SPREAD_STATE;


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        typerequest.setTag("typerequest");
        MApplication.getHttpQueues().add(typerequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll acts on the application-wide queue, so every request with these tags is
        // cancelled, not only the ones this instance started.
        MApplication.getHttpQueues().cancelAll("elebooksrequest");
        MApplication.getHttpQueues().cancelAll("typerequest");
        // A cancelled request never answers, so the dialog is closed here.
        dialog.dismiss();
    }

    //分类gridview适配器
    class GridViewAdapter extends BaseAdapter {
        private List<EbookTypeData.ResultEntity> list;

        public GridViewAdapter(List<EbookTypeData.ResultEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = View.inflate(getActivity(), R.layout.ele_books_gv_item, null);
            TextView button = (TextView) view.findViewById(R.id.button);
            button.setText(list.get(i).getTitle());
            return view;
        }
    }

    /**
     * Reads resultEntityList directly on each call, so in-place changes to that list show after
     * notifyDataSetChanged.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. Its child views are kept
            // in a ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.elec_books_list_item, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_bookName);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.descrip);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_bookPic);
                holder.tvAuthor = (TextView) convertView
                        .findViewById(R.id.author);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The description is parsed as HTML so its markup shows as styled text.
            Spanned html = Html.fromHtml(resultEntityList.get(position).getDescription());
            holder.tvTitle.setText(resultEntityList.get(position).getTitle());

            holder.tvDesc.setText(html);
            // A null author shows the label alone.
            if (resultEntityList.get(position).getAuthor() == null) {
                holder.tvAuthor.setText("作者：");
            } else {
                holder.tvAuthor.setText("作者："
                        + resultEntityList.get(position).getAuthor());
            }
            // The thumb path is appended to the server address, and the placeholder image is shown
            // if loading fails.
            Glide.with(getActivity()).load(GlobalContants.SERVER + resultEntityList.get(position).getThumb()).error(R.mipmap.course_nopic2).into(holder.ivPic);

            return convertView;
        }

        class ViewHolder {
            TextView tvTitle,tvDesc,tvAuthor;
            ImageView ivPic;
        }

    }
}
