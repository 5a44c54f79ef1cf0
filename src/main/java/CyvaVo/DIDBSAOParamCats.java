/*
 * Holds the SAO parameter categories read from the ParamCat table and uses them to rewrite filter
 * expressions into SQL. The constructor and reload fill an array through
 * loadDIDBSAOParamCatsFromDB. getQty, getByIndex and the max-length getters query the table again
 * on every call, so they see its current rows. convertToWhereStr splits a filter string into
 * tokens, looks up category names with getIdentByName, and wraps each "name operator value" group
 * in an EXISTS subquery on the Param table. The enumeration class walks the categories through
 * getQty and getByIndex.
 */
package CyvaVo;

import General.DBConnect;
import General.DBUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The list of SAO parameter categories. The parameters in SAO-files are
 * grouppped in categoties.
 */
public class DIDBSAOParamCats {

    /**
     * Connection used for every load; reload swaps it before querying again.
     */
    private DIDBConnect didb;
    /**
     * Categories in ascending Ident order; null until a load succeeds.
     */
    private SAOParamCat[] saoParamCats;

    /**
     * Constructs list of SAO parameters categories loaded from the ParamCat
     * table.
     */
    public DIDBSAOParamCats(DIDBConnect didb) {
        this.didb = didb;
        init();
    }

    public void reload(DIDBConnect didb) {
        this.didb = didb;
        // Cleared first so that a failed query leaves no old categories behind; getQty then
        // reports 0.
        this.saoParamCats = null;
        init();
    }

    private void init() {
        loadDIDBSAOParamCatsFromDB();
    }

    public DIDBSAOParamCatsEnumeration getEnum() {
        return new DIDBSAOParamCatsEnumeration(this);
    }

    /**
     * Returns the number of parameter categories associated with this object
     */
    public int getQty() {
        // Runs the ParamCat query again on each call, so a count taken between changes to the
        // table can differ from the previous one.
        init();
        return saoParamCats == null ? 0 : saoParamCats.length;
    }

    /**
     * Returns the parameter category with given index from this object, or null
     * if such index of parameter category does not exist
     */
    SAOParamCat getByIndex(int index) {
        SAOParamCat saoParamCat = null;
        // getQty reloads the array, so the index is checked against and read from the freshly
        // loaded rows.
        if (index >= 0 && index < getQty()) {
            saoParamCat = saoParamCats[index];
        }

        return saoParamCat;
    }

    /**
     * Gets the max name length of SAO parameter categories.
     */
    public int getMaxNameLength() {
        int maxNameLength = 0;

        init();

        if (saoParamCats != null) {
            for (int i = 0; i < saoParamCats.length; i++) {
                // Names are trimmed at load, so padding in the table does not count; the result is
                // 0 when nothing is loaded.
                maxNameLength = Math.max(maxNameLength,
                        saoParamCats[i].getName().length());
            }
        }

        return maxNameLength;
    }

    /**
     * Gets the max description length of SAO parameter categories.
     */
    public int getMaxDescLength() {
        int maxDescLength = 0;

        init();

        if (saoParamCats != null) {
            for (int i = 0; i < saoParamCats.length; i++) {
                maxDescLength = Math.max(maxDescLength,
                        saoParamCats[i].getDescription().length());
            }
        }

        return maxDescLength;
    }

    /**
     * Gets the identifier of parameter by given its name. Returns -1 if
     * specifed name is not found
     */
    private int getIdentByName(String name) {
        int ident = -1;

        if (saoParamCats != null) {
            for (int i = 0; i < saoParamCats.length; i++) {
                SAOParamCat saoParamCat = saoParamCats[i];
                // The caller passes the name already uppercased, so the match ignores case; the
                // first match in Ident order wins if names repeat.
                if (saoParamCat.getName().toUpperCase().equals(name)) {
                    ident = saoParamCat.getIdent();
                    break;
                }
            }
        }

        return ident;
    }

    /**
     * Example: "foF2 > 5" with foF2 at ident 3 becomes "(EXISTS (SELECT * FROM Param WHERE
     * MeasurementID = M.Ident AND ParamCatID = 3 AND Val > 5))". Tokens that are not category
     * names are copied unchanged, and an empty string gives "()".
     */
    public String convertToWhereStr(String where) {
        String outStr = "";
        int nextTokenStart = 0;
        int nextTokenEnd = 0;
        String token, paramName, valueName;
        int pos;
        int ident, tmpStart;

        while (nextTokenStart < where.length()) {
            nextTokenStart = getNextTokenStart(where, nextTokenEnd);
            if (nextTokenStart < 0) {
                nextTokenStart = where.length();
            }
            // Separators between tokens, such as spaces, operators and brackets, are copied
            // verbatim.
            outStr = outStr + where.substring(nextTokenEnd, nextTokenStart);

            if (nextTokenStart < where.length()) {
                // extract the token:
                nextTokenEnd = getNextTokenEnd(where, nextTokenStart);
                if (nextTokenEnd < 0) {
                    nextTokenEnd = where.length();
                }
                token = where.substring(nextTokenStart, nextTokenEnd);

                // process the token:
                pos = token.lastIndexOf('$');
                // Without '$' the whole token is the name and the Val column is compared;
                // "foF2$Qual" compares the column Qual instead.
                if (pos < 0) {
                    paramName = token;
                    valueName = "Val";
                } else {
                    paramName = token.substring(0, pos);
                    valueName = token.substring(pos + 1);
                }

                ident = getIdentByName(paramName.toUpperCase());
                // A category name that ends the string has no value after it, so it falls through
                // and is copied as plain text.
                if (ident >= 0 && nextTokenEnd != where.length()) {
                    nextTokenStart = getNextTokenStart(where, nextTokenEnd);
                    if (nextTokenStart < 0) {
                        // Only separators follow the name, so the name and the rest are kept as
                        // they are.
                        outStr = outStr + token + where.substring(nextTokenEnd,
                                where.length());
                        nextTokenStart = where.length();
                        nextTokenEnd = where.length();
                    } else {
                        // Keeps the end of the name token so the operator text between name and
                        // value, " > " in the example, goes into the subquery.
                        tmpStart = nextTokenEnd;
                        nextTokenEnd = getNextTokenEnd(where, nextTokenStart);
                        if (nextTokenEnd < 0) {
                            nextTokenEnd = where.length();
                        }
                        // The bracket appended here closes the one that getReplace leaves open.
                        outStr = outStr + getReplace(ident, valueName)
                                + where.substring(tmpStart, nextTokenEnd) + ")";
                        nextTokenStart = nextTokenEnd;
                    }
                } else {
                    outStr = outStr + token;
                    nextTokenStart = nextTokenEnd;
                }

                // OK, continue ...
            }
        }

        // the same, but enclosed in brackets
        return "(" + outStr + ")";
    }

    /**
     * Returns the subquery text with its bracket still open, ending in the column name, so the
     * caller can append the comparison.
     */
    private static String getReplace(int paramIdent, String name) {
        return "EXISTS (SELECT * FROM Param WHERE MeasurementID = " + "M."
                + "Ident AND ParamCatID = " + paramIdent + " AND " + name;
    }

    /**
     * Returns -1 if start is not found
     */
    private static int getNextTokenStart(String str, int startPos) {
        // -1 when only separators remain or str is null.
        int nextTokenStart = -1;

        if (str != null) {
            while (startPos < str.length()) {
                if (!isSeparator(str.charAt(startPos))) {
                    nextTokenStart = startPos;
                    break;
                }
                startPos++;
            }
        }

        return nextTokenStart;
    }

    /**
     * Finds next token end. Returns end of string if token end is not found
     */
    private static int getNextTokenEnd(String str, int startPos) {
        // A token that starts with a quote runs to and includes the next quote, so spaces inside
        // 'a b' stay in one token; without a closing quote it runs to the end.
        boolean literal = str.charAt(startPos) == '\'';

        if (!literal) {
            while (startPos < str.length()) {
                if (isSeparator(str.charAt(startPos))) {
                    break;
                }
                startPos++;
            }
        } else {
            startPos++;
            while (startPos < str.length()) {
                if (str.charAt(startPos) == '\'') {
                    startPos++;
                    break;
                }
                startPos++;
            }
        }

        return startPos;
    }

    private static boolean isSeparator(char c) {
        // Letters, digits, '.', quotes and '$' form tokens; every other character splits them.
        if (Character.isLetterOrDigit(c) || c == '.' || c == '\''
                || c == '$')
            return false;
        else
            return true;
    }    

    private void loadDIDBSAOParamCatsFromDB() {
        String query = "SELECT Ident, Name, Width, Fraction, Exponent, MinValue, MaxValue, FillValue " +
				"FROM ParamCat ORDER BY Ident";
        Statement statement = null;
        ResultSet rs = null;
        // Starts with room for 50 rows and grows by 50 at a time.
        Vector<SAOParamCat> v = new Vector<SAOParamCat>(50, 50);
        int count = 0;

        try {
            statement = didb.createStatement();

            rs = statement.executeQuery(query);

            if (rs != null) {
                while (rs.next()) {
                    v.add(new SAOParamCat(
                            rs.getShort(1)                        //Ident
                            , rs.getString(2).trim()                                    //Name
                            , rs.getShort(3)                      //Width
                            , rs.getShort(4)                       //Fraction
                            , rs.getShort(5)                       //Exponent
                            , rs.getFloat(6)                              //MinValue
                            , rs.getFloat(7)                              //MaxValue
                            , rs.getFloat(8)));                              //FillValue;
                    count++;
                }

                // Copied into an array of exact size; the field is replaced only after all rows
                // are read.
                SAOParamCat newSAOParamCats[] = new SAOParamCat[count];
                for (int i = 0; i < count; i++) {
                    newSAOParamCats[i] = v.elementAt(i);
                }
                this.saoParamCats = newSAOParamCats;
            }
            rs.close();

        } catch (SQLException e) {
            // On error the message is shown and the field keeps its earlier value, which after
            // reload is null.
            DBUtil.showSQLError(e, "Error during reading ParamCat table");
        } finally {
            DBConnect.close(rs);
            DBConnect.close(statement);
        }
    }
}
