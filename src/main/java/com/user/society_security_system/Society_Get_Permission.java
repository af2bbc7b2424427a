/*
 * Displays a flat owner's reply about a visitor, taken from a serializable notification object
 * passed in the launching intent. onCreate binds the views, copies the owner, block, flat, title
 * and visitor name into text views, and loads the visitor picture with Glide. Confirming with the
 * button returns to the security home screen.
 */
package com.user.society_security_system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.user.society_security_system.FirebaseUtility.Notification_pojo;

public class Society_Get_Permission extends AppCompatActivity {
    Button btn_ok;
    ImageView img_society_visitor_pic;
    TextView txt_owner_name,txt_flat_no,txt_block_no,txt_permission,txt_societyVisiterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society__get__permission);
        getSupportActionBar().setTitle(R.string.ownerreply);
        txt_owner_name=(TextView)findViewById(R.id.txt_owner_name);
        txt_block_no=(TextView)findViewById(R.id.txt_block_no);
        txt_flat_no=(TextView)findViewById(R.id.txt_flat_no);
        txt_permission=(TextView)findViewById(R.id.txt_permission);
        txt_societyVisiterName=(TextView)findViewById(R.id.txt_societyVisiterName);
        img_society_visitor_pic=(ImageView) findViewById(R.id.img_society_visitor_pic);
        btn_ok=(Button)findViewById(R.id.btn_ok);


        // The launching intent must carry this extra. Without it the object is null and the first
        // getter call throws.
        Notification_pojo notification_pojo = (Notification_pojo)getIntent().getSerializableExtra("notificationObj");
        System.out.println("Owner name : "+notification_pojo);

        txt_owner_name.setText(notification_pojo.getOwner_name());
        txt_block_no.setText(notification_pojo.getBlock_no());
        txt_flat_no.setText(notification_pojo.getFlat_no());
        // Glide shows the placeholder drawable while the picture loads.
        Glide.with(this).load(notification_pojo.getByteImage())
                .placeholder(R.drawable.defult_image)
                .into(img_society_visitor_pic);
        txt_permission.setText(notification_pojo.getTitle());
        txt_societyVisiterName.setText(notification_pojo.getVisitor_name());

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish() after starting the home page drops this screen from the back
                // stack, so Back does not return to the reply.
                Intent intent = new Intent(Society_Get_Permission.this,SecurityHomePage.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
