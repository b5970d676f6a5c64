// Stand-in for Android-PickerView (com.bigkoo.pickerview): what the builders set on a picker.
package com.bigkoo.pickerview.configure;

public class PickerOptions {
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int titleSize = 18;
    public int subCalSize = 17;
    public String titleText = "";
    public boolean[] type = {true, true, true, false, false, false};
}
