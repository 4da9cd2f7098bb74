/*
 * Lists the saved search keys and starts a search from the text box or from a tapped key. A tap on
 * the search button saves the trimmed text through SearchKeyDao, then opens SearchDatilActivity
 * with that text as "keywords" and the "mode" extra this screen was given. A tap on a saved key
 * opens the same screen with that key. onResume reloads the list from the DAO each time the screen
 * comes to the front, so keys saved before leaving show on return. Each row's delete icon removes
 * its key through the DAO and reloads the list the same way.
 */
package com.peltator.suiyixue.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.db.Dao.SearchKey;
import com.peltator.suiyixue.db.Dao.SearchKeyDao;

import java.util.ArrayList;

/*
* 搜索记录列表、及点击搜索
* **/
public class SearchActivity extends AppCompatActivity implements View.OnClickListener{
    private ListView mlv_record;/*搜索记录*/
    private EditText sskuang;/*搜索框*/
    private ArrayList<SearchKey> listrecord = new ArrayList<>();/*搜索对象列表*/
    private ImageButton mimgsousuo;/*搜索*/
    private String string_record;
    private RecordAdapter recordAdapter;
    /**
     * Created in onCreate and used later by onClick, onResume and each row's delete listener.
     */
    private SearchKeyDao searchdao;
    /**
     * Read once from the starting intent and passed unchanged to every results screen. It stays
     * null if the extra was absent.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must exist before onResume, which runs after onCreate and loads the list from it.
        searchdao = new SearchKeyDao(this);
        initview();
        initdata();

    }

    private  void initdata(){
        mode = getIntent().getStringExtra("mode");

    }

    private  void initview(){
        sskuang = (EditText)findViewById(R.id.sousuokuang);
        mimgsousuo = (ImageButton)findViewById(R.id.sousuo);
        mimgsousuo.setOnClickListener(this);
        mlv_record = (ListView)findViewById(R.id.search_record);
        recordAdapter = new RecordAdapter();
        mlv_record.setAdapter(recordAdapter);
        // Rows map one-to-one onto listrecord, so the clicked position indexes the key directly.
        mlv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this,SearchDatilActivity.class);
                intent.putExtra("mode",mode);
                intent.putExtra("keywords",listrecord.get(position).getKey());
                Log.e("","搜索列表++++++key"+listrecord.get(position).getKey());
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sousuo:
              // The same trimmed string is both saved and sent, so the stored key matches the
              // searched text.
              string_record = sskuang.getText().toString().trim();
                SearchKey search = new SearchKey();
                search.setKey(string_record);
                searchdao.saveSearchKey(search);
                Intent intent = new Intent(this,SearchDatilActivity.class);
                intent.putExtra("mode",mode);
                intent.putExtra("keywords",string_record);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        // Clear plus addAll keeps the same list object the adapter reads, so notifyDataSetChanged
        // redraws from fresh data. It also runs on first start, after onCreate, so the list fills
        // without code in onCreate.
        listrecord.clear();
        listrecord.addAll(searchdao.getSearcheKeys());

        recordAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /*
   * 适配
   * **/
    class RecordAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Row count follows listrecord, which only onResume and the delete listener change.
            return listrecord.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder as a tag, so lookups by id happen only
            // when a row is first inflated.
            ViewHolder holder = null;
            if(convertView==null){
                convertView = View.inflate(SearchActivity.this, R.layout.search_listview_item,null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.search_record);
                holder.imgbutDel = (ImageView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText(listrecord.get(position).getKey());
            // The listener is replaced on every bind, so a recycled row always deletes the key for
            // its current position.
            holder.imgbutDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After deleting, the list is reloaded from the DAO rather than edited in
                    // place, so it stays in the stored order and content.
                    searchdao.deleteSearchKeyBeThere(listrecord.get(position));
                    listrecord.clear();
                    listrecord.addAll(searchdao.getSearcheKeys());
                    recordAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView tvTitle;/*记录名称*/
            public ImageView imgbutDel;/*删除*/
        }

    }
}
