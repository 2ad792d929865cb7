/*
 * Shows saved login accounts, at most four, each with a username and a clear icon. The first row's
 * name gets a suffix marking it as the usual account. Tapping the clear icon deletes that account
 * from a properties file on external storage, in a folder named after the app's package. It then
 * removes the account from the in-memory list and refreshes the rows.
 */
package com.welrivel.os.qx_os_sdk.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.UserFileUtil;

import java.io.File;
import java.util.List;

public class SelectItemAdapter extends BaseAdapter {

	private Context context = null;
	private List<UserInfo> list;

	public SelectItemAdapter(Context context,List<UserInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, and longer lists are cut to four. For example, six accounts
		// give a count of 4, so positions 4 and 5 are never bound.
		if (list == null) {
			return 0;
		}else if(list.size() > 4){
			return 4;
		}

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final UserInfo userInfo = list.get(position);
		ViewHolder holder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "welrivel_login_select_item")
					, null);
			holder = new ViewHolder();
			holder.clearAccount = (ImageView)view.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_select_account_clear"));
			holder.username = (TextView)view.findViewById(ResIdManger.getResId(context, "id", "welrivel_login_select_account_username"));

			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}

		if (position == 0) {//如果为第一条，则表示为常用登陆的账号。
			holder.username.setText(userInfo.getUserName()+" (经常登录)");
		}else {
			holder.username.setText(userInfo.getUserName());
		}

		holder.clearAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The file path is rebuilt on each tap as external storage root, then package
				// name, then welrivel_user_info.properties. The account is deleted there before it
				// leaves the list, so file and list drop the same entry.
				UserFileUtil.getInstance(Environment.getExternalStorageDirectory()+ File.separator
						+ context.getPackageName() + File.separator
						+ "welrivel_user_info.properties").deleteUser(list.get(position),context);
				list.remove(position);
				// Redraws the rows. Later accounts move up, so with more than four saved, the
				// fifth becomes visible.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	class ViewHolder{
		ImageView clearAccount;
		TextView username;
	}
}
