package norlenor.com.myapplication.models;

import java.util.ArrayList;

import norlenor.com.myapplication.helpers.ResourcesHelper;

public class Aspect {
    private String name;

    public Aspect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // The aspect icons are the drawables aspect_<name>; their "_sel" twins are the selected state
    public static ArrayList<String> getAllAspectsNames() {
        ArrayList<String> list = new ArrayList<>();
        for (String name : ResourcesHelper.getNamesForPrefix("aspect_")) {
            if (!name.endsWith("_sel"))
                list.add(name);
        }
        return list;
    }
}
