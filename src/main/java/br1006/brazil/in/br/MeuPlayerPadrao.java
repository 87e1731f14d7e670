/*
 * Launches content in an external video player chosen by the user. VerificarPlayer reads the saved
 * player index from table player, maps it through PacotesApp to a package name and checks that the
 * package is installed and enabled. InstalarApp opens the store page for a package.
 * RealizarPLayerExterno builds a stream URL from stored credentials and a content code and sends
 * it to the given player. Both database methods open their own connection into the shared fields
 * and close it before returning.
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

public class MeuPlayerPadrao extends AppCompatActivity {

    private DadosOpenHelper dadosOpenHelper;
    private SQLiteDatabase conexao_espelhamento;

    //Lista de Apps disponiveis
    private String[] PacotesApp() {
        // Index 0 is an empty entry for no player chosen. Stored player_padrao values index into
        // this array, so reordering entries changes which app every saved index refers to.
        return new String[] {
                "",
                "org.videolan.vlc",
                "com.mxtech.videoplayer.ad",
                "com.bsplayer.bspandroid.free",
                "video.player.videoplayer",
                "com.olimsoft.android.oplayer.pro",
                "com.hustmobile.goodplayer",
                "uplayer.video.player",
                "com.springmob.app.vplayer",
                "com.wondershare.player",
                "co.wuffy.player",
                "com.kmplayer",
                "dn.video.player"
        };

    }

    //Verificar o Player do usuario
    public String[] VerificarPlayer(Context context) {

        dadosOpenHelper = new DadosOpenHelper(context);
        conexao_espelhamento = dadosOpenHelper.getWritableDatabase();

        // Result layout: [0] is the saved index as text, [1] is "1" if that app is installed and
        // enabled and otherwise "0", and [2] is its package name.
        String respostaPlayer[] =  new String[3];

        String verifica_meu_player = "SELECT player_padrao FROM player WHERE id = '1'";
        Cursor cursor = conexao_espelhamento.rawQuery(verifica_meu_player, null);

        // Stays "0" when the player table has no row with id 1, which selects the empty package
        // and reports not installed.
        String id_player = "0";

        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            id_player = cursor.getString(cursor.getColumnIndexOrThrow("player_padrao"));
        }

        respostaPlayer[0] = id_player;

        // parseInt throws NumberFormatException on non-numeric text, and an index outside 0..12
        // throws ArrayIndexOutOfBoundsException. For example, a saved "2" selects the third entry,
        // and [1] then depends on appInstall.
        String pacoteSelecionado = PacotesApp()[Integer.parseInt(id_player)];

        if(!id_player.equals("0")) {
                if(appInstall(context, pacoteSelecionado)){
                    respostaPlayer[1] = "1";
                }else{
                    respostaPlayer[1] = "0";
                }
        }else{
            respostaPlayer[1] = "0";
        }

        respostaPlayer[2] = pacoteSelecionado;

        conexao_espelhamento.close();
        cursor.close();

        return respostaPlayer;
    }

    private boolean appInstall(Context context, String PacoteApp){
        PackageManager pm = context.getPackageManager();
        return isPackageInstalled(PacoteApp, pm);
    }

    /**
     * getApplicationInfo with flags 0 throws NameNotFoundException for a package that is not
     * installed, which maps to false. An installed but disabled app also yields false through
     * enabled.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packagename, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //Instalar o App
    public void InstalarApp(String AppSelecionadoInstalar, Context context){
        Intent intent;
        try {
            // First takes the store app's launch intent and points it at a specific activity with
            // a market URI. If the store app has no launch intent, a plain ACTION_VIEW on the
            // market URI lets any handler take it.
            intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (intent != null) {
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + AppSelecionadoInstalar));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppSelecionadoInstalar));
            }
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // Runs when no activity handles the intent above, opening the store page in a web
            // handler instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppSelecionadoInstalar)));
        }
    }


    public void RealizarPLayerExterno(String PackagePlayer, Context context, String CodigoCanalFilme, String stream_type){

        dadosOpenHelper = new DadosOpenHelper(context);
        conexao_espelhamento = dadosOpenHelper.getWritableDatabase();
        String MsgAplicaoExterno = "";
        String urlMeuPLayer = "";

        // There is no WHERE clause, so the credentials come from whichever row the cursor returns
        // first.
        String sql = "SELECT senha, usuario FROM dados";

        Cursor cursorPLayerExterno = conexao_espelhamento.rawQuery(sql, null);

        if(cursorPLayerExterno.getCount() > 0) {
            cursorPLayerExterno.moveToFirst();
            String usuario = cursorPLayerExterno.getString(cursorPLayerExterno.getColumnIndexOrThrow("usuario"));
            String senha = cursorPLayerExterno.getString(cursorPLayerExterno.getColumnIndexOrThrow("senha"));

            //VerifAbrirCanal
            switch (stream_type) {
                case "S": //Lista de Series
                    urlMeuPLayer = context.getString(R.string.DominioLista) + "/series/" + usuario + "/" + senha + "/" + CodigoCanalFilme + ".mp4";
                    MsgAplicaoExterno = context.getString(R.string.AplicNoStreamVOD);
                    break;
                case "K": //Lista de Series
                    urlMeuPLayer = context.getString(R.string.DominioLista) + "/series/" + usuario + "/" + senha + "/" + CodigoCanalFilme + ".mp4";
                    MsgAplicaoExterno = context.getString(R.string.AplicNoStreamVOD);
                    break;
                case "F": //Lista de Filme
                    urlMeuPLayer = context.getString(R.string.DominioLista) + "/movie/" + usuario + "/" + senha + "/" + CodigoCanalFilme + ".mp4";
                    MsgAplicaoExterno = context.getString(R.string.AplicNoStreamVOD);
                    break;
                case "W": //Lista de Filme
                    urlMeuPLayer = context.getString(R.string.DominioLista) + "/movie/" + usuario + "/" + senha + "/" + CodigoCanalFilme + ".mp4";
                    MsgAplicaoExterno = context.getString(R.string.AplicNoStreamVOD);
                    break;
                default: //Lista de Live
                    urlMeuPLayer = context.getString(R.string.DominioLista) + "/live/" + usuario + "/" + senha + "/" + CodigoCanalFilme + ".m3u8";
                    MsgAplicaoExterno = context.getString(R.string.AplicNoStream);
                    break;
            }
        }

        conexao_espelhamento.close();
        cursorPLayerExterno.close();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlMeuPLayer));
        // NEW_TASK is needed because context may not be an Activity; setPackage limits resolution
        // to the chosen player alone.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage(PackagePlayer);

        // If the chosen player cannot handle the intent, a non-cancelable dialog shows the message
        // matching the stream kind, either VOD or live.
        try {

            context.startActivity(i);

        } catch (ActivityNotFoundException anfe) {

            AlertDialog.Builder alerta = new AlertDialog.Builder(context);
            alerta.setTitle(context.getString(R.string.Atencao));
            alerta.setMessage(MsgAplicaoExterno);
            alerta.setPositiveButton("Ok", null);
            alerta.setCancelable(false);
            alerta.show();

        }

    }
}
