package com.huawei.hms.scankit.codec;

import java.util.ArrayList;

/**
 * The driver licence element IDs (AAMVA DL/ID card design standard) in the order of HmsScan.DriverInfo's fields:
 * licence number, family name, middle name, given name, sex, birth date, issue date, expiry date, country,
 * state/province, city, street, postal code, vehicle class.
 */
final class FieldPrefixList extends ArrayList<String> {
    FieldPrefixList() {
        super(14);
        add("DAQ");
        add("DCS");
        add("DAD");
        add("DAC");
        add("DBC");
        add("DBB");
        add("DBD");
        add("DBA");
        add("DCG");
        add("DAJ");
        add("DAI");
        add("DAG");
        add("DAK");
        add("DCA");
    }
}
