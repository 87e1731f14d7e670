/*
 * Opens the app's SQLite database file dados and, when that file is first created, runs every
 * CREATE TABLE statement built by ScriptDLL, giving nineteen tables under schema version 1.
 */
package br1006.brazil.in.br.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DadosOpenHelper extends SQLiteOpenHelper {

    private static final int versao = 1;
    private static final String banco = "dados";

    public DadosOpenHelper(Context context) {
        super(context, banco, null, versao);
    }

    /**
     * SQLiteOpenHelper calls this only for a file that has no schema yet; no statement references
     * another table, so the order below can change freely.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ScriptDLL.getCreateTableCliente());
        db.execSQL(ScriptDLL.getCreateTableSerie());
        db.execSQL(ScriptDLL.getCreateTableKids());
        db.execSQL(ScriptDLL.getCreateTableFilme());
        db.execSQL(ScriptDLL.getCreateTableDestaqueFilme());
        db.execSQL(ScriptDLL.getCreateTableDestaqueSerie());
        db.execSQL(ScriptDLL.getCreateTableDestaqueKids());
        db.execSQL(ScriptDLL.getCreateTableSerieInfo());
        db.execSQL(ScriptDLL.getCreateTableKidsInfo());
        db.execSQL(ScriptDLL.getCreateTableFavoritos());
        db.execSQL(ScriptDLL.getCreateTableVerificacao());
        db.execSQL(ScriptDLL.getCreateTableCanais());
        db.execSQL(ScriptDLL.getCreateTableCanaisEpg());
        db.execSQL(ScriptDLL.getCreateTableRadios());
        db.execSQL(ScriptDLL.getCreateTableAssistidos());
        db.execSQL(ScriptDLL.getCreateTableAssistidosMarcados());
        db.execSQL(ScriptDLL.getCreateTablePlayer());
        db.execSQL(ScriptDLL.getCreateTableShow());
        db.execSQL(ScriptDLL.getCreateTableDestaqueShow());

    }

    /**
     * Called instead of onCreate once versao is raised on an existing file; this empty body leaves
     * the stored tables as they are, so a column added in ScriptDLL appears only in newly created
     * databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
