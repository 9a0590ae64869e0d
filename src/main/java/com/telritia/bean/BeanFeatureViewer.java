package com.telritia.bean;

/**
 * Driver class for the Bean Feature Viewer.
 */
public class BeanFeatureViewer {
    public static void main(String[] args) {
        // The frame shows itself from its constructor, so creating it is enough to start the
        // viewer.
        new BFFrame();
    }
}
