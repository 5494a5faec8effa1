package com.igexin.push.core.action;

import java.util.ArrayList;
import java.util.List;

/** An action in a task's chain: its id, the actions it leads to and how many actions lead to it. */
public class DependencyNode {

    public String id;
    public List<String> dependencies = new ArrayList<>();
    public int refCount;
}
