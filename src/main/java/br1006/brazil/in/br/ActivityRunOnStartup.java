/*
 * A receiver that, when a broadcast arrives, opens the app database and reads the inicializacao
 * flag from player row 1. It starts MainActivity only when that flag is 1 and the broadcast action
 * is boot completed, and then closes the cursor and the helper.
 */
package br1006.brazil.in.br;

import android.util.Log;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br1006.brazil.in.br.database.DadosOpenHelper;

public class ActivityRunOnStartup extends BroadcastReceiver {
    private SQLiteDatabase conexao;
    private DadosOpenHelper dadosOpenHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        criarConexao(context);
        // criarConexao leaves conexao null and logs the error when opening the database fails, so
        // the receiver then does nothing.
        if (conexao == null) {
            return;
        }

        Cursor dados_startup = conexao.rawQuery("SELECT inicializacao FROM player WHERE id = '1'", null);
        if (dados_startup.getCount() > 0){
            dados_startup.moveToFirst();
            int inicio_automatico = dados_startup.getInt(dados_startup.getColumnIndexOrThrow("inicializacao"));

            // Both conditions are required, so any other action, or any flag value other than 1,
            // leaves the app closed. NEW_TASK is needed because a receiver context has no activity
            // task to start into.
            if ((inicio_automatico == 1) && (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))) {
                Intent intent_tela_inicial = new Intent(context, MainActivity.class);
                intent_tela_inicial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_tela_inicial);

            }
        }
        dados_startup.close();
        // Closing the helper also closes the database that criarConexao opened through it.
        dadosOpenHelper.close();
    }

    private void criarConexao(Context context) {
        try {

            dadosOpenHelper = new DadosOpenHelper(context);
            conexao = dadosOpenHelper.getWritableDatabase();

        } catch (SQLException ex) {
            conexao = null;
            Log.e("ActivityRunOnStartup", "Erro", ex);
        }

    }

}
