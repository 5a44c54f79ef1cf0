package IxreDor.Data;

import General.C;

import java.util.Vector;

/**
 * Errors found in the items of a list, each kept with the number of its item.
 */
public class ErrorsInList {
    private String listName;
    private String itemName;
    private Vector<Integer> numbers = new Vector<Integer>();
    private Vector<String> messages = new Vector<String>();

    /**
     * @param listName name of the list, heading the report
     * @param itemName name of an item, heading each error of the report
     */
    public ErrorsInList(String listName, String itemName) {
        this.listName = listName;
        this.itemName = itemName;
    }

    /**
     * Errors are kept in the order added; an item number may appear more than once.
     */
    public void add(int itemNumber, String errMsg) {
        numbers.add(Integer.valueOf(itemNumber));
        messages.add(errMsg);
    }

    public int getNumberOfErrors() {
        return messages.size();
    }

    /**
     * @return the list name, then a line for each error: item name and number, then the message
     */
    public String getReport() {
        // With no errors the report is just the list name and a colon. Example: "Rows", "Row",
        // error 3 "bad" give "Rows:" then "  Row 3: bad".
        StringBuffer report = new StringBuffer(listName + ":");
        for (int i = 0; i < messages.size(); i++)
            report.append(C.EOL + "  " + itemName + " " + numbers.get(i) + ": " + messages.get(i));
        return report.toString();
    }
}
