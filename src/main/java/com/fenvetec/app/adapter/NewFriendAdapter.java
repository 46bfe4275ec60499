/*
 * Binds a list of pending friend requests to rows with a name, the friend id, an avatar and accept
 * and reject buttons, and sends the choice to the server. Accept posts through the shared
 * FinalHttp client, whose login header is set once in the constructor from the cached login value.
 * Reject sends a DELETE through a fresh AsyncHttpClient, with the header read at click time. On
 * success either path removes the clicked friend from the backing list and refreshes the view, and
 * accept first hands that friend to the optional OkListener. Failures on either path only show a
 * network error toast.
 */
package com.fenvetec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvetec.app.R;
import com.fenvetec.app.app.MyApplication;
import com.fenvetec.app.base.Constants;
import com.fenvetec.app.bean.MyFriend;
import com.fenvetec.app.util.CacheUtils;
import com.fenvetec.app.util.ToastUtils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 适配器
 */
public class NewFriendAdapter extends BaseAdapter
{
    private boolean        flag;
    private ListView       lv;
    /**
     * Backing list owned by the caller; the button callbacks remove entries from this same object
     * in place, so the caller's list shrinks too.
     */
    private List<MyFriend> list;
    private Context        context;
    private Activity       activity;

    public NewFriendAdapter(List<MyFriend> list, Context context, Activity activity) 
    {
        this.list = list;
        this.context = context;
        this.activity = activity;
        // This works because field initializers run before the constructor body, so fh already
        // exists and every accept request carries this header.
        String value = CacheUtils.getString(context, Constants.LOGIN_KEY, null);
        fh.addHeader(Constants.LOGIN_KEY, value);
    }

    /**
     * 更新数据
     */
    public void updateListView(List<MyFriend> list) 
    {

        // Keeps the reference rather than a copy, so later removals in the click callbacks act on
        // the list passed here.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() 
    {
        return list.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // The row index doubles as the id, so ids shift whenever a row is removed.
        return position;
    }
    /**
     * Last friend id clicked on either button; every click overwrites it, and it is only used to
     * build that click's request URL.
     */
    private String friendId;
    
    // 请求网络
    
    public FinalHttp fh = new FinalHttp();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Shared slot reassigned on every getView call; the listeners below capture position and list,
     * not this holder, so later binds don't redirect them.
     */
    ViewHolder mViewHolder = null;
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // Recycled rows already carry their holder as a tag; only new rows are inflated and have
        // their child views looked up.
        if (convertView != null)
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        } 
        else
        {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_newfriend, null);
            findViews(convertView, mViewHolder);
            convertView.setTag(mViewHolder);
        }
       
        //下面就是赋值了，根据传送过来的position
        mViewHolder.textname.setText(list.get(position).getFriendName());
        // The second text view is filled with the friend id.
        mViewHolder.textqianming.setText(list.get(position).getFriendId());
        // The tags are set but the click handlers take the row's friend at the click instead of
        // reading them.
        mViewHolder.ok.setTag(position);
        mViewHolder.no.setTag(position);
        mViewHolder.ok.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// 点击确认按钮
                final MyFriend data = list.get(position);
                friendId = data.getFriendId();
                // 将数据发送请求
                fh.post((Constants.URLMyCenter + "api/Friend?friendId=" + friendId + "&agree=" + "true"),
                        new AjaxCallBack<String>()
                        {
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) 
                            {
                                super.onFailure(t, errorNo, strMsg);
                                // Failure only logs and toasts; the row stays in the list so the
                                // user can press accept again.
                                Log.d("FixPasswordActivity", strMsg + strMsg);
                                ToastUtils.show(activity,
                                        activity.getResources().getString(R.string.netno));
                            }

                            @Override
                            public void onSuccess(String s) 
                            {
                                // Acts on the friend taken at the click, not on its position,
                                // as other rows may have been removed before this response.
                                // The listener is told before the row is removed, so it receives
                                // the friend that was accepted.
                                if (mOkListener != null)
                                {
                                    mOkListener.okOnclick(data);
                                }
                                list.remove(data);
                                notifyDataSetChanged();
                                super.onSuccess(s);
                            }
                        });
            }
        });

        mViewHolder.no.setOnClickListener(new View.OnClickListener() 
        {

            @Override
            public void onClick(View v) 
            {

                // 服务器通讯拒绝好友
                final MyFriend data = list.get(position);
                friendId = data.getFriendId();
                // 在这里进行网络请求
                String value = CacheUtils.getString(context, Constants.LOGIN_KEY, null);
                AsyncHttpClient client = new AsyncHttpClient();
                client.addHeader(Constants.LOGIN_KEY, value);
                // Reject is a DELETE carrying only the friend id in the query.
                client.delete(Constants.URLMyCenter + "api/Friend?friendId=" + friendId,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                // Shows the raw response body after the success text.
                                Toast.makeText(context, "成功" + content,
                                        Toast.LENGTH_SHORT).show();
                                // As on the accept path, the friend taken at the click is removed.
                                list.remove(data);
                                // 刷新UI
                                notifyDataSetChanged();
                                
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // As with accept, a failure leaves the row in place.
                                ToastUtils.show(activity,
                                        activity.getResources().getString(R.string.netno));
                            }
                        });
                

            }
        });

        // A friend without an avatar URL falls back to a fixed image URL.
        String url = list.get(position).getFigureurl();
        if (url == null)
        {
            url = "http://pic.qiushibaike.com/system/avtnew/2221/22219767/thumb/20141030211040.jpg";
        }

        // Both calls target the same image view with the same URL and differ only in the display
        // options object.
        imageLoader.displayImage(url, mViewHolder.imageView_item_lv_pic,
                MyApplication.optionsusericon, null);
        imageLoader.displayImage(url, mViewHolder.imageView_item_lv_pic,
                MyApplication.userOptions, null);
        return convertView;
    }

    void http(String id,String agree)
    {

        
    }

    /**
     * Looks up the row's five child views; called only for newly inflated rows, so recycled rows
     * reuse the cached references.
     */
    private void findViews(View convertView, ViewHolder mViewHolder)
    {
        mViewHolder.imageView_item_lv_pic = (ImageView) convertView.findViewById(R.id.iv_touxiang_newfriend);
        mViewHolder.textname = (TextView) convertView.findViewById(R.id.tv_name_newfriend);
        mViewHolder.textqianming = (TextView) convertView.findViewById(R.id.tv_qianming_newfriend);
        mViewHolder.ok = (Button) convertView.findViewById(R.id.tv_ok_newfriend);
        mViewHolder.no = (Button) convertView.findViewById(R.id.tv_no_newfriend);
    }

    /**
     * 自有的ViewHolder
     */
    static class ViewHolder 
    {
        ImageView imageView_item_lv_pic;
        TextView  textname;
        TextView  textqianming;
        Button    ok;
        Button    no;
    }

    /**
     * 确定回调借口
     */
    public interface OkListener
    {
        /**
         * Called with the accepted friend after the server confirms, before the row leaves the
         * list.
         */
        void okOnclick(MyFriend friend);
    }

    /**
     * Null until setOKListener is called; without it, accept just removes the row.
     */
    private OkListener mOkListener;

    /**
     * 确认回调
     */
    public void setOKListener(OkListener okListener) 
    {
        // Replaces any earlier listener; passing null turns the callback off.
        mOkListener = okListener;
    }

}
