// Stand-in for the droidninja file picker (2.1.x API): collects the picking options and opens FilePickerActivity.
// Own code written from the app's callers; the picked absolute paths come back under "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {

    private int maxCount = 1;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private boolean docSupport = true;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String[]> extensions = new ArrayList<>();
    private final ArrayList<Integer> icons = new ArrayList<>();
    private int theme = 0;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = new ArrayList<>(selectedFiles);
        return this;
    }

    /** true adds the library's own document types (pdf, doc, ppt, xls, txt) to those added by addFileSupport. */
    public FilePickerBuilder enableDocSupport(boolean enable) {
        this.docSupport = enable;
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        this.titles.add(title);
        this.extensions.add(extensions);
        this.icons.add(drawable);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickFile(Activity context, int requestCode) {
        ArrayList<String> allTitles = new ArrayList<>();
        ArrayList<String[]> allExtensions = new ArrayList<>();
        ArrayList<Integer> allIcons = new ArrayList<>();
        if (docSupport) {
            allTitles.add("PDF");
            allExtensions.add(new String[]{".pdf"});
            allTitles.add("DOC");
            allExtensions.add(new String[]{".doc", ".docx", ".dot", ".dotx"});
            allTitles.add("PPT");
            allExtensions.add(new String[]{".ppt", ".pptx"});
            allTitles.add("XLS");
            allExtensions.add(new String[]{".xls", ".xlsx"});
            allTitles.add("TXT");
            allExtensions.add(new String[]{".txt"});
            for (int i = 0; i < 5; i++) {
                allIcons.add(0);
            }
        }
        allTitles.addAll(titles);
        allExtensions.addAll(extensions);
        allIcons.addAll(icons);

        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(FilePickerActivity.KEY_SELECTED_DOCS, selectedFiles);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_TITLES, allTitles);
        for (int i = 0; i < allExtensions.size(); i++) {
            intent.putExtra(FilePickerActivity.EXTRA_EXTENSIONS + i, allExtensions.get(i));
        }
        int[] iconArray = new int[allIcons.size()];
        for (int i = 0; i < iconArray.length; i++) {
            iconArray[i] = allIcons.get(i);
        }
        intent.putExtra(FilePickerActivity.EXTRA_ICONS, iconArray);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        context.startActivityForResult(intent, requestCode);
    }
}
