package com.quavonia.shamra.tools;

/**
 * Pairs an object with the fragment that should receive it. BaseActivity.send_data hands the
 * object to the fragment's onReceive(Object).
 */
public class FragmentData {

    private BaseFragment target;
    private Object data;

    public FragmentData(BaseFragment target, Object data) {
        this.target = target;
        this.data = data;
    }

    public BaseFragment getTarget() {
        return target;
    }

    public Object getData() {
        return data;
    }

}
