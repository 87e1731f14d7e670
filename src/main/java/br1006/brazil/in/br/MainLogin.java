/*
 * Hosts the login screen. onCreate opens the database, picks a presentation logo from a string
 * resource, hides the close button and posts runnable on the main-thread Handler for two seconds
 * later, when it swaps the intro layout for the login layout. Login_Fragment is placed in
 * frameContainer only on a fresh start, and replaceLoginFragment swaps it back in with slide
 * animations. The shared connection conexao is closed on back press, restart or destroy, and back
 * press and restart also finish the activity.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br1006.brazil.in.br.database.DadosOpenHelper;

public class MainLogin extends AppCompatActivity {


    Handler handler = new Handler();

    // anim.- Log-App
    LinearLayout TopStarBR, login_layout;
    ImageView close_activity;
//-----------------------

    private FragmentManager fragmentManager;


    TextView TextViewLogoApresentacao;
    ImageView ImageViewLogoApresentacao;

        /**
         * Posted from onCreate with a 2000 ms delay, so it runs on the main thread after the
         * layout is set. It shows close_activity and login_layout and makes TopStarBR INVISIBLE,
         * which unlike GONE keeps its space in the layout.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                close_activity = (ImageView) findViewById(R.id.close_activity);
                close_activity.setVisibility(View.VISIBLE);

                TopStarBR = (LinearLayout) findViewById(R.id.TopStarBR);
                TopStarBR.setVisibility(View.INVISIBLE);

                login_layout = (LinearLayout) findViewById(R.id.login_layout);
                login_layout.setVisibility(View.VISIBLE);
            }
        };

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        criarConexao();

        TextViewLogoApresentacao = (TextView) findViewById(R.id.TextViewLogoApresentacao);
        ImageViewLogoApresentacao = (ImageView) findViewById(R.id.ImageViewLogoApresentacao);

        // Compares the resource text with two fixed values to choose one of two drawables; any
        // other value falls back to the text logo.
        if(getString(R.string.logo_apresentacao).equals("StarBR")){
            ImageViewLogoApresentacao.setImageResource(R.drawable.logo_apresentacao);
            ImageViewLogoApresentacao.setVisibility(View.VISIBLE);
        }else if(getString(R.string.logo_apresentacao).equals("NossoAPP")){
            ImageViewLogoApresentacao.setImageResource(R.drawable.logo_apresentacao_na);
            ImageViewLogoApresentacao.setVisibility(View.VISIBLE);
        }else{
            TextViewLogoApresentacao.setVisibility(View.VISIBLE);
        }

        // GONE at start, so the close button takes no space until runnable reveals it.
        close_activity = (ImageView) findViewById(R.id.close_activity);
        close_activity.setVisibility(View.GONE);
        handler.postDelayed(runnable,2000);


        fragmentManager = getSupportFragmentManager();

        // Runs only on first creation; after recreation the fragment manager restores the previous
        // fragment itself.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.frameContainer, new Login_Fragment(), "Login_Fragment").commit();
        }

        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        conexao.close();
        finish();



    }

    @Override
    public void onDestroy(){
        // Checks for null and open state, since criarConexao may have failed or onBackPressed and
        // onRestart may already have closed the connection.
        if (conexao != null && conexao.isOpen()) {
            conexao.close();
        }
        super.onDestroy();
    }


    @Override
    public void onRestart()
    {
        super.onRestart();
        conexao.close();

        finish();
    }

    /**
     * Swaps a new Login_Fragment into frameContainer with the left_enter and right_out animations,
     * using the same tag as onCreate. Being protected, it is visible to other classes in the
     * package.
     */
    protected void replaceLoginFragment() {
        fragmentManager
                .beginTransaction()

                .setCustomAnimations(R.anim.left_enter, R.anim.right_out)
                .replace(R.id.frameContainer, new Login_Fragment(),
                        "Login_Fragment").commit();
    }







    /**
     * Opens a writable connection into conexao; on SQLException it shows the message in a dialog
     * and leaves conexao unset.
     */
    private void criarConexao() {
        try {

            dadosOpenHelper = new DadosOpenHelper(MainLogin.this);
            conexao = dadosOpenHelper.getWritableDatabase();


        } catch (SQLException sqle) {

            AlertDialog.Builder alerta = new AlertDialog.Builder(MainLogin.this);
            alerta.setTitle("Erro");
            alerta.setMessage(sqle.getMessage());
            alerta.setNeutralButton("OK", null);
            alerta.show();
        }



    }



}
