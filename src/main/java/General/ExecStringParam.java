/*
 * Parses command-line style arguments: a key is written -name or -name:value, and any argument not
 * starting with '-' is a plain parameter. The constructor trims each argument and keeps the plain
 * ones in their given order. The lookup methods then scan the trimmed array in order. checkParams
 * validates every argument against a list of allowed keys and a parallel array of key types, and
 * returns the first error message or null.
 */
package General;

public class ExecStringParam
{
    /**
     * Key types for checkParams: KEY_ONLY forbids a value, VALUE_ONLY requires one, and ANY allows
     * either.
     */
    public static final  int      TYPE_KEY_ONLY = 0;
    public static final  int      TYPE_VALUE_ONLY = 1;
    public static final  int      TYPE_ANY = 2;

    /**
     * Trimmed arguments, in their given order.
     */
    private String[]              aStr;
    /**
     * Arguments that do not start with '-', in their given order.
     */
    private String[]              notKeyParams;

    public ExecStringParam(String[] aStr)
    {
        this.aStr = new String[aStr.length];
        // The first pass counts the plain parameters so the array can be sized exactly before the
        // second pass fills it.
        int qtyOfNotKeyParams = 0;

        for (int i = 0; i < aStr.length; i++)
        {
            if (!isKeyExpected(aStr[i])) qtyOfNotKeyParams++;
        }
        this.notKeyParams = new String[qtyOfNotKeyParams];

        qtyOfNotKeyParams = 0;
        for (int i = 0; i < aStr.length; i++)
        {
            this.aStr[i] = aStr[i].trim();
            if (!isKeyExpected(aStr[i])) this.notKeyParams[qtyOfNotKeyParams++] = this.aStr[i];
        }
    }

    public String[] getNotKeyParams()
    {
        return notKeyParams;
    }

    /**
     * Returns the text after the first argument that starts with '-key:', or an empty string for
     * '-key:' alone. Returns null when the key is absent or is given without a colon. For example,
     * '-out:a.txt' with key 'out' yields 'a.txt'.
     */
    public String getKeyValue(String key)
    {
        String value = null;
        key = key.trim();
        String keyStart = "-" + key + ":";
        for (int i = 0; i < aStr.length; i++)
        {
            String str = aStr[i];
            if (str.startsWith(keyStart))
            {
                if (str.length() > keyStart.length())
                {
                    value = str.substring(keyStart.length());
                }
                else
                {
                    value = "";
                }
            }
            if (value != null)
                break;
        }

        return value;
    }

    /**
     * Matches '-key' exactly or '-key:' with any value. Key 'o' therefore does not match '-out',
     * because the character after '-o' is 'u', not ':'.
     */
    public boolean isKeyExists(String key)
    {
        boolean exists = false;

        key = key.trim();
        String keyStart = "-" + key;
        int keyLen = keyStart.length();
        for (int i = 0; i < aStr.length; i++)
        {
            String str = aStr[i];
            if (str.startsWith(keyStart))
                if ((str.length() == keyLen) || (str.charAt(keyLen) == ':'))
            {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Matches only '-key' with nothing attached; '-key:value' does not count.
     */
    public boolean isKeyOnlyExists(String key)
    {
        boolean exists = false;

        key = key.trim();
        String keyStart = "-" + key;
        for (int i = 0; i < aStr.length; i++)
        {
            String str = aStr[i];
            if (str.equals(keyStart))
            {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Each argument must be '-' followed by exactly one of keys, looked up with Search.scanStr.
     * Returns the first argument that fails, or null when all of them pass or there are none.
     */
    public String checkKeyOnlyParams(String[] keys)
    {
        if (aStr.length == 0) return null;

        String unknownKey = null;

        for (int i = 0; i < aStr.length; i++)
        {
            String par = aStr[i];
            if (par.charAt(0) != '-')
            {
                unknownKey = aStr[i];
                break;
            }
            else
            {
                par = par.substring(1);
                if (Search.scanStr(keys, par) < 0)
                {
                    unknownKey = aStr[i];
                    break;
                }
            }
        }
        return unknownKey;
    }

    public String checkKeyParams(String[] keys, int[] keyTypes)
    {
        return checkParams(keys, keyTypes, false);
    }

    /**
     * Returns null when every argument passes, otherwise a message for the first failure. Plain
     * arguments are skipped when notKeyParamsAllowed is true.
     */
    public String checkParams(String[] keys, int[] keyTypes, boolean notKeyParamsAllowed)
    {
        if (aStr.length == 0) return null;

        String errMsg = null;

        for (int i = 0; i < aStr.length; i++)
        {
            String par = aStr[i];
            if (!isKeyExpected(par))
            {
                if (!notKeyParamsAllowed)
                {
                    // The argument is checked as a key with its first character dropped, so a
                    // valid key with the wrong lead character can be told apart from an unknown
                    // word. For example, '/out' with key 'out' gives "illegal /out, must start
                    // from - or /".
                    errMsg = checkParamIsKey(par.substring(1), keys, keyTypes);
                    if (errMsg == null)
                        errMsg = "illegal " + aStr[i] + ", must start from - or /";
                    else
                        errMsg = "illegal parameter: " + aStr[i];
                    break;
                }
            }
            else
            {
                par = par.substring(1);
                errMsg = checkParamIsKey(par, keys, keyTypes);
                if (errMsg != null) break;
            }
        }

        return errMsg;
    }

    /**
     * par is accepted when it equals a key or starts with a key followed by ':', and the key's
     * type is then checked; the first key that matches decides. keyTypes must be at least as long
     * as keys. For example, with key 'out' of TYPE_KEY_ONLY, 'out:x' is refused as having a value,
     * while 'outx' matches no key and gives "illegal key outx".
     */
    private String checkParamIsKey(String par, String[] keys, int[] keyTypes)
    {
        String errMsg = null;
        boolean isKey = false;

        for (int j = 0; j < keys.length; j++)
        {
            if (par.startsWith(keys[j]))
            {
                if (par.equals(keys[j]))
                {
                    isKey = true;
                    if (keyTypes[j] == TYPE_VALUE_ONLY) 
                        errMsg = "key -" + keys[j] + " must be accomponied with value";
                    break;
                }
                // This point is reached only when par is longer than the key, so the index is in
                // range.
                if (par.charAt(keys[j].length()) == ':')
                {
                    isKey = true;
                    if (keyTypes[j] == TYPE_KEY_ONLY) 
                        errMsg = "key -" + keys[j] + " must not be accomponied with value";
                    break;
                }
            }
        }
        if (!isKey)
            errMsg = "illegal key " + par;

        return errMsg;
    }

    /**
     * Only a leading '-' marks a key.
     */
    private boolean isKeyExpected(String par)
    {
        if (par.charAt(0) == '-') 
            return true;
        return false;
    }
}
