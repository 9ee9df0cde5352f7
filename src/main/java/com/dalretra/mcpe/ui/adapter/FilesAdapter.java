/*
 * Fills a list with one row per download, showing a label plus the file name taken from the
 * download URL, and a button caption chosen by the download's status. Rows are recycled through a
 * ViewHolder kept in the view's tag. The list given to the constructor is read on every call, so
 * later changes to it show once the list redraws.
 */
package com.dalretra.mcpe.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretra.mcpe.R;
import com.dalretra.mcpe.model.DownloadStatus;
import com.dalretra.mcpe.model.DownloadWithStatus;

import java.util.ArrayList;

public class FilesAdapter extends BaseAdapter {

	/**
	 * Caches the row's two text views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView fileName;
		TextView btnText;

	}

	private Context context;
	ArrayList<DownloadWithStatus> downloads;
	LayoutInflater mInf;

	public FilesAdapter(Context context, ArrayList<DownloadWithStatus> downloads) {
		this.context = context;
		this.downloads = downloads;
		mInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return downloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row always carries a holder, because the inflate branch sets the tag before
		// the row is first returned.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInf.inflate(R.layout.item_btn_download, parent, false);
			holder = new ViewHolder();
			holder.fileName = convertView.findViewById(R.id.tvFileName);
			holder.btnText = convertView.findViewById(R.id.tvInstall);
			convertView.setTag(holder);

		}
		// The name is the URL text after its last slash. For "x/maps/castle.zip", lastIndexOf
		// gives 6 and substring(7) yields "castle.zip". A URL with no slash gives -1, so
		// substring(0) returns the whole URL.
		holder.fileName.setText(context.getResources().getString(R.string.preview_file) + " "
				+ downloads.get(position).getDownload().getUrl()
						.substring(downloads.get(position).getDownload().getUrl().lastIndexOf("/") + 1));

		// Set the status text ...
		if (downloads.get(position).getStatus() == DownloadStatus.DOWNLOADED) {
			holder.btnText.setText(R.string.install_to_minecraft);
		} else if (downloads.get(position).getStatus() == DownloadStatus.DOWNLOADING) {
			holder.btnText.setText(R.string.downloading);
		} else {
			// Any other status, including null, falls through to the download caption.
			holder.btnText.setText(R.string.download);
		}

		return convertView;
	}

}
