/*
 * Adapts a list of ModelFile entries to rows of R.layout.list. Each row shows a shortened file
 * name, the parent folder, a readable size, and an icon found by the file's extension. A new row
 * is inflated on every getView call.
 */
package vn.edu.ez.pptxviewer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.edu.ez.pptxviewer.R;
import vn.edu.ez.pptxviewer.model.ModelFile;
import vn.edu.ez.pptxviewer.utils.AppConstants;

public class ListAdapter extends ArrayAdapter<ModelFile> implements Filterable {
    private Activity context;
    private Integer [] imgid;
    private ArrayList<ModelFile> modelFiles;

    public ListAdapter(Activity context, ArrayList<ModelFile> modelFiles) {
        super(context, R.layout.list, modelFiles);

        this.context=context;
        this.modelFiles=modelFiles;

    }
    /**
     * The recycled view argument is ignored, so every call inflates and fills a fresh row.
     */
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.list, null,true);

        TextView txtTitle = rowView.findViewById(R.id.title);
        ImageView imageView = rowView.findViewById(R.id.icon);
        TextView extratxt = rowView.findViewById(R.id.subtitle);
        TextView extratxt1 = rowView.findViewById(R.id.subtitle1);


        String fileName = modelFiles.get(position).display_name;
        // Names over 30 characters keep their first 18 and last 9 characters around "...", e.g. a
        // 35-character name becomes 18 + 3 + 9 = 30 characters; the kept tail keeps the extension
        // visible.
        if (fileName.length()>30){
            fileName =fileName.substring(0,18) + "..." + fileName.substring(fileName.length()-9);
        }

        // Lấy đường dẫn của thư mục chứa tệp
        String folderPath = "Folder: " + modelFiles.get(position).path.substring(0, modelFiles.get(position).path.lastIndexOf("/"));

        // Lấy kích thước của tệp
        String filesize = "Size: " + AppConstants.bytesToHuman(modelFiles.get(position).size);

        //for extension label imageview need lowercase title
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1);

        txtTitle.setText(fileName);
        // getIdentifier looks for a drawable named after the lower-cased extension, e.g. "pptx",
        // and returns 0 when there is no such drawable.
        imageView.setImageResource(context.getResources().getIdentifier(ext.toLowerCase() , "drawable", context.getPackageName()));
        extratxt.setText(folderPath);
        extratxt1.setText(filesize);
        return rowView;

    }
}
