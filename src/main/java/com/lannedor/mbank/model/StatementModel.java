/*
 * One row of the statement list: a statement, or a row of another kind given by its type (2 the
 * more button, 3 the empty view). h is the height the empty view takes under the header.
 */
package com.lannedor.mbank.model;

import com.lannedor.mbank.databaseModel.Statement;

public class StatementModel {

    public static final int TYPE_STATEMENT = 1;

    private final int type;
    private final Statement statement;
    private int h;

    public StatementModel(int type) {
        this.type = type;
        this.statement = null;
    }

    public StatementModel(Statement statement) {
        this.type = TYPE_STATEMENT;
        this.statement = statement;
    }

    public int getType() {
        return type;
    }

    public Statement getStatement() {
        return statement;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
