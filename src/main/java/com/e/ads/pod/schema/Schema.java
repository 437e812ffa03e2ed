/*
 * A tree of ad data in which Schema holds pods, each pod holds slots, each slot holds groups, each
 * group holds items, and each item holds one Source. Every field is public final, and each
 * constructor stores the list it is given as a reference rather than a copy, so changing that list
 * later also changes the schema. Source is closed to three variants by its private constructor, in
 * the same way as Result.
 */
package com.e.ads.pod.schema;

import java.util.List;

/**
 * A parsed ad response: its pods, each pod's slots, each slot's groups and each group's items.
 */
public final class Schema {
    /**
     * Stored as passed, with no null or empty check, so a consumer must handle both cases.
     */
    public final List<Pod> pods;

    public Schema(List<Pod> pods) {
        this.pods = pods;
    }

    public static final class Pod {
        public final String id;
        public final List<Slot> slots;

        /**
         * Neither the id nor the list is checked, so duplicate or null pod ids pass through.
         */
        public Pod(String id, List<Slot> slots) {
            this.id = id;
            this.slots = slots;
        }

        public static final class Slot {
            public final List<Group> groups;
            public final String transactionId;
            public final String type;
            public final String slot;

            /**
             * The three strings share one type, so passing them in a different order from groups,
             * transactionId, type, slot still compiles.
             */
            public Slot(List<Group> groups, String transactionId, String type, String slot) {
                this.groups = groups;
                this.transactionId = transactionId;
                this.type = type;
                this.slot = slot;
            }

            public static final class Group {
                public final List<Item> items;

                /**
                 * The group keeps the caller's list object itself, so items added to that list
                 * later appear in this group.
                 */
                public Group(List<Item> items) {
                    this.items = items;
                }

                public static final class Item {
                    public final String ruleId;
                    public final Source source;
                    public final String dalviTraType;
                    public final String vendor;
                    public final String vendorName;
                    public final String ruleCompanyId;
                    public final String name;
                    public final String pblobId;

                    /**
                     * Seven of the eight parameters are Strings, and they follow the field order
                     * above; a swapped pair compiles without error.
                     */
                    public Item(String ruleId, Source source, String dalviTraType, String vendor, String vendorName,
                            String ruleCompanyId, String name, String pblobId) {
                        this.ruleId = ruleId;
                        this.source = source;
                        this.dalviTraType = dalviTraType;
                        this.vendor = vendor;
                        this.vendorName = vendorName;
                        this.ruleCompanyId = ruleCompanyId;
                        this.name = name;
                        this.pblobId = pblobId;
                    }

                    /** Where an item's ad comes from: VAST XML, a URL to fetch it from, or both. */
                    public abstract static class Source {

                        /**
                         * Private, so SourceXml, SourceUrl and SourceXmlUrl are the only kinds of
                         * Source, and instanceof checks on these three cover every non-null value.
                         */
                        private Source() {
                        }

                        public static final class SourceXml extends Source {
                            public final String xml;

                            public SourceXml(String xml) {
                                this.xml = xml;
                            }
                        }

                        public static final class SourceUrl extends Source {
                            public final String url;

                            public SourceUrl(String url) {
                                this.url = url;
                            }
                        }

                        /**
                         * This class does not extend SourceXml or SourceUrl, so an instanceof
                         * SourceXml check does not match it and needs its own branch.
                         */
                        public static final class SourceXmlUrl extends Source {
                            public final String xml;
                            public final String url;

                            public SourceXmlUrl(String xml, String url) {
                                this.xml = xml;
                                this.url = url;
                            }
                        }
                    }
                }
            }
        }
    }
}
