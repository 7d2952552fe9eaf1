/*
 * A tree node holding a key, a value, a parent link and its children keyed by child key. addChild
 * sets the child's parent link, which getRoot follows upward. toString walks the children downward
 * and prints the subtree, indenting one space per level.
 */
package com.dalvelia.utils.tree;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleTreeNode<K,V> {
    protected K key;
    protected V value;
    protected SimpleTreeNode<K,V> parent;
    /**
     * Insertion order is kept, so children print in the order they were added.
     */
    protected Map<K,SimpleTreeNode<K,V>> children = new LinkedHashMap<>();
    
    public SimpleTreeNode(K key, V value) {
        this.key = key;
        this.value = value;
    }
    
    public K getKey() {
        return key;
    }
    
    public String getKeyAsString() {
        return getKey() != null ? getKey().toString() : null;
    }
    
    public void setKey(K key) {
        this.key = key;
    }
    
    public V getValue() {
        return value;
    }
    
    public String getValueAsString() {
        return getValue() != null ? getValue().toString() : null;
    }
    
    public void setValue(V value) {
        this.value = value;
    }
    
    public SimpleTreeNode<K,V> getParent() {
        return parent;
    }
    
    public void setParent(SimpleTreeNode<K,V>parent) {
        this.parent = parent;
    }
    
    public Map<K,SimpleTreeNode<K,V>> getChildren() {
        return children;
    }
    
    /**
     * The parent links of the given nodes are left as they are.
     */
    public void setChildren(Map<K,SimpleTreeNode<K,V>>children) {
        this.children = children;
    }
    
    public SimpleTreeNode<K,V> getChild(K key){
        return children.get(key);
    }
    
    /**
     * isLeaf and isEmpty both test only the children, so a node that has a value but no children
     * counts as empty.
     */
    public boolean isLeaf(){
        return children.isEmpty();
    }
    
    public boolean isEmpty(){
        return children.isEmpty();
    }
    
    /**
     * A child whose key is already present replaces the old child in the map; a null argument is
     * ignored and returned.
     */
    public SimpleTreeNode<K,V> addChild(SimpleTreeNode<K,V>childToAdd){
        if(childToAdd != null) {
            children.put(childToAdd.getKey(),childToAdd);
            childToAdd.setParent(this);
        }
        
        return childToAdd;
    }
    
    public SimpleTreeNode<K,V> getRoot() {
        SimpleTreeNode<K,V> current = this;
        while(current.getParent() != null) {
            current = current.getParent();
        }
        
        return current;
    }
    
    public SimpleTreeNode<K,V> addChild(K key, V value){
        return addChild(new SimpleTreeNode<>(key,value));
    }
    
    protected String toString(SimpleTreeNode<K,V>node, int depth) {
        StringBuilder sb = new StringBuilder();
        toString(sb,node,depth);
        return sb.toString();
    }
    
    protected void toString(StringBuilder sb, SimpleTreeNode<K,V>node, int depth) {
        if(sb == null) {
            return;
        }
        
        String indent = "";
        for(int i=0;i<depth;++i){
            indent += " ";
        }
        
        // For a node at depth 2 whose key and value are "c", this appends "  [c]: c"; a null key
        // or value prints as null.
        sb.append(indent+"["+node.getKeyAsString()+"]: "+node.getValueAsString());
        sb.append("\n");
        
        if(!node.isLeaf()) {
            for(SimpleTreeNode<K,V>current: node.getChildren().values()) {
                toString(sb, current, depth+1);
            }
        }
    }
    
    public String toString() {
        return toString(this,0);
    }
}
