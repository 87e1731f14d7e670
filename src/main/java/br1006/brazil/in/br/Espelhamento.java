/*
 * Handles sending streams to an external cast app. The player table picks an app by index into a
 * fixed package list, and Espelhar reports that choice and whether the app is installed and
 * enabled. InstalarApp opens the store page for a package. RealizarEspelhamento builds the stream
 * address from the stored user name and password and hands it to the chosen package. Each method
 * works through the Context it is given and opens its own database connection.
 */
package br1006.brazil.in.br;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import br1006.brazil.in.br.database.DadosOpenHelper;

public class Espelhamento extends AppCompatActivity {

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao_espelhamento;

    /**
     * The position in this array is the value stored in player.espelhamento. Position 0 holds an
     * empty string, meaning no cast app is chosen.
     */
    private String[] PacotesApp(){

        String[] pacotes = new String[12];
        pacotes[0] = ""; //não
        pacotes[1] = "com.koushikdutta.cast";
        pacotes[2] = "de.twokit.video.tv.cast.browser.lg";
        pacotes[3] = "de.twokit.video.tv.cast.browser.lg.pro";
        pacotes[4] = "de.twokit.video.tv.cast.browser.samsung";
        pacotes[5] = "de.twokit.video.tv.cast.browser.samsung.pro";
        pacotes[6] = "de.twokit.castbrowser";
        pacotes[7] = "de.twokit.castbrowser.pro";
        pacotes[8] = "com.instantbits.cast.webvideo";
        return pacotes;
    }


    /**
     * Returns four strings: [0] android_tv, [1] the espelhamento index, [2] "1" only when a chosen
     * app is installed and enabled, otherwise "0", and [3] that app's package name. With no player
     * row, it defaults to index "0" (no app) and android_tv "1".
     */
    public  String[] Espelhar(Context context){
        dadosOpenHelper = new DadosOpenHelper(context);
        conexao_espelhamento = dadosOpenHelper.getWritableDatabase();
        String[] RetornarDados = new String[4];
        Cursor cursor = conexao_espelhamento.rawQuery("SELECT espelhamento, android_tv FROM player WHERE id = '1'", null);
        String espelhamento = "";
        String android_tv = "";
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            espelhamento = cursor.getString(cursor.getColumnIndexOrThrow("espelhamento"));
            android_tv = cursor.getString(cursor.getColumnIndexOrThrow("android_tv"));
        }else{
            espelhamento = "0";
            android_tv = "1";
        }

        RetornarDados[0] = android_tv;
        RetornarDados[1] = espelhamento;
        // espelhamento must parse as an integer within the array. For example, "2" selects
        // pacotes[2], and "0" yields the empty name, which skips the install check below.
        String Pacote = PacotesApp()[Integer.parseInt(espelhamento)];
        if(!espelhamento.equals("0")){
            if(appInstall(context, Pacote)){
                RetornarDados[2] = "1";
            }else{
                RetornarDados[2] = "0";
            }
        }else{
            RetornarDados[2] = "0";
        }

        RetornarDados[3] = Pacote;
        conexao_espelhamento.close();
        cursor.close();

        return RetornarDados;
    }

    private boolean appInstall(Context context, String pacote) {
        boolean app_installed = false;
        PackageManager pm = context.getPackageManager();
        app_installed = isPackageInstalled(pacote, pm);
        return app_installed;
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {

        try {
            // Returns the enabled flag rather than true, so an app that is installed but disabled
            // counts as not installed. An unknown package gives false.
            return packageManager.getApplicationInfo(packagename, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * canal is the package id whose store page is opened. The store app's URL handler is
     * preferred, then any app handling market: links, and finally the Play Store web page when no
     * activity can handle the market intent.
     */
    public void InstalarApp(String canal, Context context){
        try {
            // Check if Google Play is installed
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (intent != null) {
                // Open the specific App Page on Google Play
                intent.setComponent(new ComponentName("com.android.vending","com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + canal));
            } else {
                // Google Play is not installed; use a generic market intent
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + canal));
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No market app available; open the Play Store web page instead
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + canal));
            context.startActivity(i);
        }
    }


    /**
     * stream_type S or K builds a series .mp4 address, F or W a movie .mp4 address, and anything
     * else a live .m3u8 address. For example, F with id 42 gives DominioLista + "/movie/" +
     * usuario + "/" + senha + "/42.mp4". With no dados row, the link and message stay empty.
     */
    public void RealizarEspelhamento(String pacote, Context context, String stream_id, String stream_type){

        String LinkEspelhamento = "";
        String AppNotInstalled = "";
        dadosOpenHelper = new DadosOpenHelper(context);
        conexao_espelhamento = dadosOpenHelper.getWritableDatabase();
        // There is no where clause, so the credentials come from the first row the query returns.
        Cursor cursor = conexao_espelhamento.rawQuery("SELECT senha, usuario FROM dados", null);

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            String usuario = cursor.getString(cursor.getColumnIndexOrThrow("usuario"));
            String senha = cursor.getString(cursor.getColumnIndexOrThrow("senha"));

            if(stream_type.equals("S") || stream_type.equals("K")){
                LinkEspelhamento = context.getString(R.string.DominioLista) + "/series/" + usuario  + "/" + senha + "/" + stream_id + ".mp4";
                AppNotInstalled = context.getString(R.string.AplicNoStreamVOD);
            }else{
                if(stream_type.equals("F") || stream_type.equals("W")){
                    LinkEspelhamento = context.getString(R.string.DominioLista) + "/movie/" + usuario  + "/" + senha + "/" + stream_id + ".mp4";
                    AppNotInstalled = context.getString(R.string.AplicNoStreamVOD);
                }else{ // aqui é live mesmo
                    LinkEspelhamento = context.getString(R.string.DominioLista) + "/live/" + usuario  + "/" + senha + "/" + stream_id + ".m3u8";
                    AppNotInstalled = context.getString(R.string.AplicNoStream);
                }
            }
        }
        conexao_espelhamento.close();
        cursor.close();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LinkEspelhamento));
        // NEW_TASK lets startActivity work from a Context that is not an activity. setPackage
        // limits the view intent to the chosen cast app, so ActivityNotFoundException signals that
        // app cannot open it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(pacote);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
            alerta.setTitle(context.getString(R.string.Atencao));
            alerta.setMessage(AppNotInstalled);
            alerta.setPositiveButton("Ok", null);
            alerta.setCancelable(false);
            alerta.show();
        }
    }

}
