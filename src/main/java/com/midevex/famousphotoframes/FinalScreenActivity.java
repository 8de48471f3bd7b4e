package com.midevex.famousphotoframes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/** The result screen: shows the saved image named by the "final_image_path" extra. */
public class FinalScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // decodeFile returns null when the path is missing or cannot be decoded; the screen then
        // shows nothing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
        setContentView(imageView);
    }
}
