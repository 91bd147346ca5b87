/*
 * Lists one folder at a time, keeping two parallel lists: m_names feeds the adapter and m_files
 * holds the File for the same index, so a tap finds its File by row position. Tapping a folder
 * row, or the ".." row that holds the parent, calls showDir again, which re-fills both lists and
 * records the folder shown. Tapping a file starts an ACTION_VIEW intent typed by its extension.
 * The folder button and the format radio group return no result to the caller; they call the
 * ImageFocus instance held in its static field as soon as they are used. The starting folder and
 * the checked format come from the launching intent.
 */
package com.Belralor.imagefocus.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Belralor.imagefocus.ImageFocus;
import com.Belralor.imagefocus_alpha.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File browser that ImageFocus opens on its image folder (extra ROOT_DIR). A folder row opens that
 * folder, the ".." row goes up, a file opens in a viewer. "Use this folder" makes the shown folder
 * the image folder, and the png/jpg choice (extra IMG_FMT) sets the image format. Back returns to
 * ImageFocus, which refreshes its thumbnail.
 */
public class FileView extends Activity
{
	private static final String UP_ROW	= "..";
	
	/**
	 * The folder now shown; showDir sets it and "Use this folder" hands its path on.
	 */
	private File		m_curDir;
	private TextView	tv_path;
	private ArrayAdapter<String> m_adapter;
	/**
	 * Index i of m_names always names index i of m_files, since showDir adds to both in the same
	 * order; the adapter wraps m_names itself, so changing that list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private final ArrayList<String> m_names	= new ArrayList<String>();
	private final ArrayList<File>	m_files	= new ArrayList<File>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyt_fileview);
		
		tv_path						= (TextView)findViewById(R.id.tv_path);
		ListView lv_files			= (ListView)findViewById(R.id.list_files);
		Button btn_usedir			= (Button)findViewById(R.id.btn_usedir);
		RadioGroup rg_imgfmt		= (RadioGroup)findViewById(R.id.group_imgfmt);
		
		m_adapter	= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_names);
		lv_files.setAdapter(m_adapter);
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Works for the ".." row as well: it holds the parent File, which is a directory,
				// so it goes through showDir like any folder.
				File file	= m_files.get(position);
				if(file.isDirectory())
				{
					showDir(file);
				}
				else
				{
					openFile(file);
				}
			}
		});
		
		btn_usedir.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Writes straight into the ImageFocus instance in its static field, so that
				// instance must exist while this browser runs.
				ImageFocus.m_mainActivity.setRootDir(m_curDir.getPath());
			}
		});
		
		// Any IMG_FMT other than "jpg", a missing extra included, checks png; the check is made
		// before the listener is set, so it does not call setImgFmt.
		rg_imgfmt.check("jpg".equals(getIntent().getStringExtra("IMG_FMT")) ? R.id.radio_jpg : R.id.radio_png);
		rg_imgfmt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				ImageFocus.m_mainActivity.setImgFmt(checkedId == R.id.radio_jpg ? "jpg" : "png");
			}
		});
		
		// ROOT_DIR must be present: new File on a null path throws NullPointerException.
		showDir(new File(getIntent().getStringExtra("ROOT_DIR")));
	}
	
	/**
	 * Lists the folder: the ".." row first when there is a parent, then its entries by name.
	 */
	private void showDir(File dir)
	{
		m_curDir	= dir;
		tv_path.setText(dir.getPath());
		m_names.clear();
		m_files.clear();
		// getParentFile is null at the filesystem root, so the root shows no ".." row.
		File parent	= dir.getParentFile();
		if(null != parent)
		{
			m_names.add(UP_ROW);
			m_files.add(parent);
		}
		// listFiles returns null when the path is not a readable folder; then only the ".." row is
		// shown.
		File[] files	= dir.listFiles();
		if(null != files)
		{
			// File's natural order compares path names, so folders and files are mixed in one name
			// order.
			Arrays.sort(files);
			for(File file : files)
			{
				// Folders get a trailing separator, for example "sub/"; a lookup by row text must
				// include it.
				m_names.add(file.isDirectory() ? file.getName() + File.separator : file.getName());
				m_files.add(file);
			}
		}
		m_adapter.notifyDataSetChanged();
	}
	
	private void openFile(File file)
	{
		Intent intent	= new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
		// With no app to handle the intent, a toast is shown and the browser stays open.
		try
		{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(this, R.string.str_no_viewer, Toast.LENGTH_SHORT).show();
		}
	}
	
	private String getMIMEType(File f)
	{
		String fName	= f.getName();
		String end		= fName.substring(fName.lastIndexOf(".") + 1).toLowerCase();
		if(end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
				end.equals("xmf") || end.equals("ogg") || end.equals("wav"))
			return "audio/*";
		if(end.equals("3gp") || end.equals("mp4") || end.equals("avi") || end.equals("mpeg"))
			return "video/*";
		if(end.equals("jpg") || end.equals("gif") || end.equals("png") ||
				end.equals("jpeg") || end.equals("bmp"))
			return "image/*";
		if(end.equals("txt"))
			return "text/plain";
		return "*/*";
	}
}
