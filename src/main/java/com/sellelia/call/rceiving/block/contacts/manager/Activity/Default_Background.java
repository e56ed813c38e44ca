package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.ImageAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BeanClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the built-in call screen backgrounds (Share.Background, in that order). Each one is
 * kept as a file, since the grid, the preview and the call screens read backgrounds by path.
 */
public class Default_Background extends AppCompatActivity {
    RecyclerView backgroundList;
    ImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_background);
        // The tiles are sized from the screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Share.screenWidth = metrics.widthPixels;
        Share.screenHeight = metrics.heightPixels;

        findViewById(R.id.img_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ArrayList<BeanClass> wallpapers = new ArrayList<>();
        for (int i = 0; i < Share.Background.length; i++) {
            wallpapers.add(new BeanClass(getBackgroundFile(i).getAbsolutePath()));
        }
        backgroundList = findViewById(R.id.rv_background);
        backgroundList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter(wallpapers, this);
        backgroundList.setAdapter(imageAdapter);
    }

    /**
     * Writes the background at this index of Share.Background to a file once.
     */
    private File getBackgroundFile(int index) {
        File dir = new File(getFilesDir(), "backgrounds");
        dir.mkdirs();
        File file = new File(dir, "background" + index + ".png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Share.Background[index]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tick follows the background chosen in the preview.
        imageAdapter.notifyDataSetChanged();
    }
}
