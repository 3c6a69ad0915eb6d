/*
 * Groups empty nested classes and interfaces under one outer class; none declares members, so each
 * serves only as a type name.
 */
package com.evmevex.ready.base;

public class Common {

    public static class TestAB{

    }

    public interface Scheme{

    }

    public static class ResourceKey{

    }

    public static class GroupType{
    }

    public interface RankingType {

    }

    public interface RankingScope {

    }

    public interface RankingPeriod {

    } // Common.RankingPeriod

    public static class Game {

    } // Common.Game

    public interface RelationState {

    }
}
