// Stand-in for the ambient light of the edu.cmu.cs.stage3 scene-graph library, which no registry serves.
// Written from its callers in squirrel.
package edu.cmu.cs.stage3.alice.scenegraph;

public class AmbientLight extends Light {}
