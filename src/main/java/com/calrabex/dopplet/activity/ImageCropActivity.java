/*
 * Lets the user crop the image file whose path arrives in the "fileuri" extra, using either a 1:1
 * viewport (OVAL) or a 16:9 one, chosen by the "shape" extra. The image is loaded with Picasso
 * into the matching crop view. On confirm, the crop is written as a PNG into a "Dopplecrop" folder
 * on external storage, and its absolute path is returned as the "filepath" result with RESULT_OK.
 * Cancel or a failed write finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.utils.FileUtils;
import com.calrabex.dopplet.utils.LogM;
import com.lyft.android.scissors2.CropView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageCropActivity extends AppCompatActivity {
    CropView ovalCropView;
    CropView squareCropView;
    String fileUri;
    Button cropButton, cancelButton;

    /**
     * Passed through the intent as a Serializable extra under "shape".
     */
    public enum CropType {
        OVAL, SQAURE
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        fileUri = getIntent().getStringExtra("fileuri");
        // If "shape" is absent, cropType is null: neither branch below runs, and the crop button
        // falls through to the square view.
        final CropType cropType = (CropType) getIntent().getSerializableExtra("shape");
        LogM.v("datastring:" + fileUri + "=>" + cropType);
        ovalCropView = (CropView) findViewById(R.id.crop_view_oval);
        squareCropView = (CropView) findViewById(R.id.crop_view_sqaure);
        final File sourcePath = new File(fileUri);
        // This local Uri hides the String field of the same name and is used only in the log
        // calls.
        Uri fileUri = FileUtils.getUri(sourcePath);

        LogM.e("datastring", fileUri + "<=");
        if (cropType == CropType.OVAL) {
            squareCropView.setVisibility(View.GONE);
            ovalCropView.setVisibility(View.VISIBLE);
            // NO_CACHE and NO_STORE skip both reading and writing Picasso's memory cache, so the
            // file is decoded fresh from disk each time.
            Picasso.with(this).load(sourcePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ovalCropView);
            ovalCropView.setViewportRatio(1.f);
        } else if (cropType == CropType.SQAURE) {
            ovalCropView.setVisibility(View.GONE);
            squareCropView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(sourcePath).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(squareCropView);
            squareCropView.setViewportRatio(16F / 9F);
        }
        cropButton = (Button) findViewById(R.id.btn_crop);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        // mkdir creates only the last folder level, and its result is not checked.
        final File newDir = new File(Environment.getExternalStorageDirectory().getPath().toString() + "/Dopplecrop/");
        if (!newDir.exists()) {
            newDir.mkdir();

        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The output reuses the source file's name, so cropping another file with the same
                // name overwrites the earlier crop.
                File file = new File(newDir, sourcePath.getName());
                Future<Void> saved;


                // Any type other than OVAL, including null, is cropped from the square view.
                if (cropType == CropType.OVAL) {
                    saved = ovalCropView.extensions()
                            .crop()
                            .quality(100)
                            .format(Bitmap.CompressFormat.PNG)
                            .into(file);

                } else {
                    saved = squareCropView.extensions()
                            .crop()
                            .quality(100)
                            .format(Bitmap.CompressFormat.PNG)
                            .into(file);

                }


                try {
                    // get() blocks the UI thread until the PNG is written. An interrupt or a write
                    // error closes the screen with no result.
                    saved.get();
                } catch (InterruptedException | ExecutionException e) {
                    LogM.e("ImageCrop", "=>" + e);
                    finish();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("filepath", file.getAbsolutePath());
                setResult(RESULT_OK, result);
                finish();

            }
        });


        LogM.e("ImageFilepath", "=>" + fileUri.getPath());
    }

}
