/*
 * Builds the CREATE TABLE statements that DadosOpenHelper.onCreate runs, with one static method
 * per table. Each method appends column definitions to a StringBuilder and returns the finished
 * string. No method touches a database or keeps state, so they can be called in any order. Method
 * names often differ from the table they create: getCreateTableCliente makes dados and
 * getCreateTableAssistidos makes tempo_assistido, so go by the string. SQLite reads declared types
 * by affinity and ignores sizes such as (250) and (11), so longer values are stored whole.
 */
package br1006.brazil.in.br.database;

import android.support.v7.app.AppCompatActivity;

public class ScriptDLL extends AppCompatActivity {

    /**
     * Creates the single table named dados, the same name as the database file; every column
     * except id is NOT NULL with a default, so an insert may name only the columns it sets.
     */
    public static String getCreateTableCliente(){
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS turns a second run of this statement into a no-op instead of an error, and
        // every builder here repeats it.
        sql.append("CREATE TABLE IF NOT EXISTS dados (");
        // AUTOINCREMENT stops SQLite from reusing an id after its row is deleted, by tracking the
        // highest id in sqlite_sequence.
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("senha varchar (250) NOT NULL DEFAULT (''),");
        sql.append("usuario varchar (250) NOT NULL DEFAULT (''),");
        sql.append("data_premium varchar (250) NOT NULL DEFAULT (''),");
        sql.append("status_controle_pais varchar (250) NOT NULL DEFAULT ('N'),");
        sql.append("senha_controle_pais varchar (250) NOT NULL DEFAULT (''),");
        sql.append("pacote varchar (250) NOT NULL DEFAULT (''),");
        // Integer affinity converts the quoted defaults on INTEGER columns: '0' is stored as 0,
        // and likewise tela gets 3, tela_layout 1 and versao_app 42.
        sql.append("data_atualizacao INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("base_atualizacao INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("epg_ativo INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("tela INTEGER NOT NULL DEFAULT ('3'),");
        sql.append("tela_layout INTEGER NOT NULL DEFAULT ('1'),");
        sql.append("versao_app INTEGER NOT NULL DEFAULT ('42'),");
        // The last column closes the parenthesis instead of ending in a comma. To add a column
        // after it, move that ')' to the new last piece and end this one with a comma, or SQLite
        // rejects the statement.
        sql.append("nomepacote varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates the player table, giving every column but id a default value.
     */
    public static String getCreateTablePlayer(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS player (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("passamento INTEGER NOT NULL DEFAULT ('0'),");
        sql.append("passamento_show INTEGER NOT NULL DEFAULT ('0'),");
        // network_caching has integer affinity, so its default '4' is stored as the number 4.
        sql.append("network_caching INTEGER NOT NULL DEFAULT ('4'),");
        sql.append("inicializacao INTEGER NOT NULL DEFAULT ('0'),");
        // hw and the columns below are declared varchar, so text affinity keeps their defaults as
        // strings; hw_stream holds the text '-1', which compares as text, not as the number -1.
        sql.append("hw varchar (250) NOT NULL DEFAULT ('0'),");

        sql.append("android_tv varchar (250) NOT NULL DEFAULT ('1'),");
        sql.append("espelhamento varchar (250) NOT NULL DEFAULT ('0'),");
        sql.append("player_padrao varchar (250) NOT NULL DEFAULT ('0'),");
        sql.append("hw_stream varchar (250) NOT NULL DEFAULT ('-1') )");
        return sql.toString();
    }

    /**
     * Creates the table assistidos_vod. Nothing here makes id_xtream or tipo unique, so a repeated
     * insert adds another row rather than replacing one.
     */
    public static String getCreateTableAssistidosMarcados(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS assistidos_vod (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT (''),");
        sql.append("tipo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("date text NOT NULL DEFAULT (''),");
        sql.append("ptree varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates tempo_assistido, pairing an id_xtream with a segundos value.
     */
    public static String getCreateTableAssistidos(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS tempo_assistido (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT (''),");
        // segundos has text affinity, so inserted numbers are stored as text, and ORDER BY or MAX
        // compares them as strings: '95' sorts after '120'.
        sql.append("segundos varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates radio with the same id_xtream, imagem, nome and categoria columns as canal, minus
     * epg.
     */
    public static String getCreateTableRadios(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS radio (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT (''),");
        sql.append("imagem varchar (250) NOT NULL DEFAULT (''),");
        sql.append("nome varchar (250) NOT NULL DEFAULT (''),");
        sql.append("categoria varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates epg_data. DataInicial and DataFinal are text, so range filters on them compare
     * strings character by character and match time order only when every value uses one
     * fixed-width format.
     */
    public static String getCreateTableCanaisEpg(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS epg_data (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("DataInicial varchar (250) NOT NULL DEFAULT (''),");
        sql.append("DataFinal varchar (250) NOT NULL DEFAULT (''),");
        // canal is plain text here with no foreign key to the canal table, so SQLite accepts
        // values that match no channel row.
        sql.append("canal varchar (250) NOT NULL DEFAULT (''),");
        sql.append("titulo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("descricao varchar (250) NOT NULL DEFAULT (''),");
        sql.append("categoria varchar (250) NOT NULL DEFAULT (''),");
        sql.append("pais varchar (250) NOT NULL DEFAULT (''),");
        sql.append("episodio varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates canal; its epg column is free text, and nothing here links it to epg_data.
     */
    public static String getCreateTableCanais(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS canal (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT (''),");
        sql.append("imagem varchar (250) NOT NULL DEFAULT (''),");
        sql.append("nome varchar (250) NOT NULL DEFAULT (''),");
        sql.append("categoria varchar (250) NOT NULL DEFAULT (''),");
        sql.append("epg varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates series. filmes, kids and show share this column set (a name column, Genero, imagem,
     * print, tempo, id_xtream), so a change meant for all four must be made in each method.
     */
    public static String getCreateTableSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS series (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("NomeSerie varchar (250) NOT NULL DEFAULT (''),");
        sql.append("Genero varchar (250) NOT NULL DEFAULT (''),");
        sql.append("imagem text NOT NULL DEFAULT (''),");
        sql.append("print text NOT NULL DEFAULT (''),");
        sql.append("tempo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates kids with the same layout as series, with NomeKids as the name column.
     */
    public static String getCreateTableKids(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS kids (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("NomeKids varchar (250) NOT NULL DEFAULT (''),");
        sql.append("Genero varchar (250) NOT NULL DEFAULT (''),");
        sql.append("imagem text NOT NULL DEFAULT (''),");
        sql.append("print text NOT NULL DEFAULT (''),");
        sql.append("tempo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates filmes: the series layout plus the descriptive columns that series and kids keep in
     * the separate tables serie_info and kids_info.
     */
    public static String getCreateTableFilme(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS filmes (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("NomeFilme varchar (250) NOT NULL DEFAULT (''),");
        sql.append("Genero varchar (250) NOT NULL DEFAULT (''),");
        sql.append("imagem text NOT NULL DEFAULT (''),");
        sql.append("print text NOT NULL DEFAULT (''),");
        sql.append("tempo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT (''),");
        sql.append("direcao varchar (250) NOT NULL DEFAULT (''),");
        sql.append("titulo_original varchar (250) NOT NULL DEFAULT (''),");
        sql.append("Nacionalidade varchar (250) NOT NULL DEFAULT (''),");
        sql.append("Sinopse text NOT NULL DEFAULT (''),");
        sql.append("anolancamento varchar (250) NOT NULL DEFAULT (''),");
        sql.append("trailer varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates the show table, which adds assistido to the series layout with a default of 'N'.
     */
    public static String getCreateTableShow(){
        StringBuilder sql = new StringBuilder();
        // Backticks make SQLite read show as a quoted identifier.
        sql.append("CREATE TABLE IF NOT EXISTS `show` (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("NomeShow varchar (250) NOT NULL DEFAULT (''),");
        sql.append("Genero varchar (250) NOT NULL DEFAULT (''),");
        sql.append("imagem text NOT NULL DEFAULT (''),");
        sql.append("print text NOT NULL DEFAULT (''),");
        sql.append("tempo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT (''),");
        sql.append("assistido varchar (250) NOT NULL DEFAULT ('N') )");
        return sql.toString();
    }

    /**
     * Creates novidade_filme, holding one text value per row in filme; like the other novidade_
     * tables, it has no constraint tying that value to the table it names.
     */
    public static String getCreateTableDestaqueFilme(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_filme (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("filme varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates novidade_serie with a single text column, serie.
     */
    public static String getCreateTableDestaqueSerie(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_serie (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("serie varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates novidade_show; its one column is named show and is quoted with backticks in the same
     * way as the show table.
     */
    public static String getCreateTableDestaqueShow(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_show (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("`show` varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }


    /**
     * Creates novidade_kids with a single text column, kids.
     */
    public static String getCreateTableDestaqueKids(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS novidade_kids (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("kids varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates serie_info; a row is tied to a series only through the text in serie, which no
     * constraint checks against the series table.
     */
    public static String getCreateTableSerieInfo(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS serie_info (");
        // These pieces end with ', ' rather than ','; the parser ignores the extra space.
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sql.append("serie varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("direcao varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("titulo_original varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("Nacionalidade varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("Emissora text NOT NULL DEFAULT (''), ");
        sql.append("Sinopse text NOT NULL DEFAULT (''), ");
        sql.append("anolancamento varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("trailer text NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates kids_info with the same columns as serie_info, keyed by the text column kids.
     */
    public static String getCreateTableKidsInfo(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS kids_info (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sql.append("kids varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("direcao varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("titulo_original varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("Nacionalidade varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("Emissora text NOT NULL DEFAULT (''), ");
        sql.append("Sinopse text NOT NULL DEFAULT (''), ");
        sql.append("anolancamento varchar (250) NOT NULL DEFAULT (''), ");
        sql.append("trailer text NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates favoritos with a tipo and an id_xtream per row; there is no UNIQUE constraint, so
     * inserting the same pair twice stores two rows.
     */
    public static String getCreateTableFavoritos(){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS favoritos (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        sql.append("tipo varchar (250) NOT NULL DEFAULT (''),");
        sql.append("id_xtream varchar (250) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

    /**
     * Creates tabela_verificacao, with one INTEGER column for each name from criar_canais to
     * favoritos.
     */
    public static String getCreateTableVerificacao() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS tabela_verificacao (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        // SQLite ignores the (11) size. The default '' is not numeric, so integer affinity leaves
        // it as an empty string: a row inserted with defaults holds '' in these columns, not 0,
        // and a test such as criar_canais = 0 is false for that row.
        sql.append("criar_canais INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("criar_radios INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("criar_series INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("criar_kids INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("criar_filmes INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("criar_shows INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("novidade_filme INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("novidade_serie INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("novidade_kids INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("novidade_show INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("info_serie INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("info_kids INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("epg INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("assistidos_vod INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("configuracoes INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("controle_pais INTEGER (11) NOT NULL DEFAULT (''),");
        sql.append("favoritos INTEGER (11) NOT NULL DEFAULT ('') )");
        return sql.toString();
    }

}
