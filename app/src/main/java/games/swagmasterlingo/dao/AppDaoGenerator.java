/*
 * Runs as a standalone Java program that builds a greenDAO schema with three entities, WordTable,
 * ConfigTable and ScoreTable, each with an id property. It writes their entity and DAO classes
 * into the games.swagmasterlingo.daogenerator package.
 */
package games.swagmasterlingo.dao;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class AppDaoGenerator {

    public static void main(String[] args) throws Exception{
        // Schema version 1 is the version number the generated classes are built with.
        Schema schema = new Schema(1, "games.swagmasterlingo.daogenerator");

        // Word Table
        Entity WordTable = schema.addEntity("WordTable");
        WordTable.addIdProperty();
        WordTable.addIntProperty("index");
        WordTable.addStringProperty("word");
        WordTable.addStringProperty("definition");

        Entity ConfigTable = schema.addEntity("ConfigTable");
        ConfigTable.addIdProperty();
        ConfigTable.addStringProperty("name");
        ConfigTable.addStringProperty("value");

        Entity ScoreTable = schema.addEntity("ScoreTable");
        ScoreTable.addIdProperty();
        ScoreTable.addIntProperty("score");
        ScoreTable.addIntProperty("correct");
        ScoreTable.addStringProperty("date");


        // The output path is relative, so the program has to be started from the project root for
        // the classes to land under app/src/main/java.
        new DaoGenerator().generateAll(schema, "./app/src/main/java/");
    }
}
