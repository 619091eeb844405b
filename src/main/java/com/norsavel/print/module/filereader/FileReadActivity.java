/*
 * initView must run before initData, because initData writes to the view fields that initView
 * looks up. The name, size and title always come from the File object, whichever kind of file it
 * is. The content view below them is revealed only when decoding or reading succeeds. So an
 * unreadable image or text file still shows its name and size.
 */
package com.norsavel.print.module.filereader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.widget.TitleBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件浏览界面: shows the file chosen for printing, read-only. Extras "filePath" (local absolute
 * path) and "fileType" ("image" or "file"). An image is drawn, a plain-text file is shown as text,
 * any other file by its name and size.
 */
public class FileReadActivity extends BaseActivity {

    /**
     * Extra keys; whoever starts this screen must use these exact strings.
     */
    private static final String FILE_PATH = "filePath";
    private static final String FILE_TYPE = "fileType";

    /**
     * Extensions shown as plain text.
     */
    private static final String[] TEXT_TYPES = {".txt", ".csv", ".log", ".xml", ".json", ".md"};

    private TitleBar mTbFileRead;
    private ScrollView mSvFileText;
    private TextView mTvFileText;
    private ImageView mIvFileImage;
    private TextView mTvFileName;
    private TextView mTvFileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_read);
        initView();
        initData();
    }

    private void initView() {
        mTbFileRead = (TitleBar) findViewById(R.id.tb_file_read);
        mSvFileText = (ScrollView) findViewById(R.id.sv_file_text);
        mTvFileText = (TextView) findViewById(R.id.tv_file_text);
        mIvFileImage = (ImageView) findViewById(R.id.iv_file_image);
        mTvFileName = (TextView) findViewById(R.id.tv_file_name_read);
        mTvFileSize = (TextView) findViewById(R.id.tv_file_size_read);
    }

    private void initData() {
        Intent intent = getIntent();
        String filePath = intent.getStringExtra(FILE_PATH);
        String fileType = intent.getStringExtra(FILE_TYPE);
        File file = new File(filePath);
        mTbFileRead.setTitle(file.getName());
        // Name and size are always shown; the content below them depends on the kind of file.
        mTvFileName.setText("文件名: ".concat(file.getName()));
        // File.length() is 0 when the file does not exist, so a missing file still gets a size
        // line showing zero.
        mTvFileSize.setText("文件大小: ".concat(Formatter.formatFileSize(this, file.length())));

        // An image never falls through to the text test, even when decoding fails.
        if ("image".equals(fileType)) {
            // decodeFile loads the full-size bitmap without sampling and returns null when the
            // data cannot be decoded, which leaves the image view hidden.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                mIvFileImage.setImageBitmap(bitmap);
                mIvFileImage.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Any kind other than "image" reaches this test, including a null fileType.
        if (isTextFile(file.getName())) {
            String text = readText(file);
            if (text != null) {
                mTvFileText.setText(text);
                mSvFileText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Case-insensitive suffix test, e.g. "Notes.TXT" lowers to "notes.txt" and matches ".txt",
     * while "a.txt.bak" matches no entry.
     */
    private boolean isTextFile(String name) {
        String lowerName = name.toLowerCase();
        for (String type : TEXT_TYPES) {
            if (lowerName.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole file as UTF-8; null when it cannot be read.
     */
    private String readText(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line endings, so each line gets '\n' back; "\r\n" files come out with
            // "\n", and a last line with no newline gains one.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            // A read failure returns null, which leaves the text view hidden.
            e.printStackTrace();
            return null;
        } finally {
            // reader stays null when opening the file fails, so only a reader that was opened gets
            // closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
